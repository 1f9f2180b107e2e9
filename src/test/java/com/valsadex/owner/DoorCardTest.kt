/*
 * Runs the door-opening and door-card screens under Robolectric against the test server's state.
 * ShadowMifareClassic replaces MifareClassic, so card reads and writes land in byte arrays the
 * test can inspect. setUp signs in, builds building Gamma with rooms and door devices and turns
 * NFC on. openCards walks Home, then the building list, then ApartmentActivity, and tap hands a
 * tag to the screen that holds foreground dispatch. Every UID is registered in
 * ShadowMifareClassic.cards before it is tapped. Tests check the toast, then the server record
 * through active and the card bytes through assertWritten.
 */
package com.valsadex.owner

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.home.ApartmentActivity
import com.valsadex.owner.ui.activity.home.ApartmentAdministerActivity
import com.valsadex.owner.ui.activity.home.CardReplacementActivity
import com.valsadex.owner.ui.activity.home.CardWriteActivity
import com.valsadex.owner.ui.activity.home.GlCardActivity
import com.valsadex.owner.ui.activity.home.ReadCardActivity
import com.valsadex.owner.ui.activity.home.UpdateCardActivity
import com.valsadex.owner.ui.activity.openDoor.OpenDoorListActivity
import com.valsadex.owner.ui.adapter.ApartmentAdapter
import com.valsadex.owner.ui.view.CustomTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBasicTagTechnology
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/**
 * The card under the phone: a MIFARE Classic 1K (16 sectors of 4 blocks) held in [cards] by UID.
 * connect/close come from Robolectric's ShadowBasicTagTechnology.
 */
@Implements(MifareClassic::class)
class ShadowMifareClassic : ShadowBasicTagTechnology() {
    /**
     * The same arrays held in cards, so data the app writes is visible to the test holding that
     * array.
     */
    private lateinit var blocks: Array<ByteArray>
    /**
     * Holds -1 while no sector is open. After a successful auth, only that sector's four blocks
     * can be read or written.
     */
    private var authenticated = -1

    @Implementation
    fun __constructor__(tag: Tag) {
        // getValue throws NoSuchElementException for an unregistered UID, so each tapped UID must
        // first be created with blank or stored in cards.
        blocks = cards.getValue(hex(tag.id))
    }

    @Implementation fun getSectorCount() = 16
    @Implementation fun getBlockCountInSector(sector: Int) = 4
    @Implementation fun sectorToBlock(sector: Int) = sector * 4
    /**
     * Key A is compared at trailer offset 0 and key B at offset 10.
     */
    @Implementation fun authenticateSectorWithKeyA(sector: Int, key: ByteArray) = auth(sector, key, 0)
    @Implementation fun authenticateSectorWithKeyB(sector: Int, key: ByteArray) = auth(sector, key, 10)
    /**
     * Reads return a copy, so changes to the result do not reach the card.
     */
    @Implementation fun readBlock(block: Int): ByteArray = open(block).clone()

    @Implementation
    fun writeBlock(block: Int, data: ByteArray?) {
        // A null block or any length other than 16 throws, and the card is left unchanged.
        if (data?.size != 16) throw IOException("a block is 16 bytes")
        data.copyInto(open(block))
    }

    /** Key A is bytes 0-5 of the sector trailer (block 3), key B bytes 10-15. */
    private fun auth(sector: Int, key: ByteArray, at: Int): Boolean {
        // For example, sector 2 compares bytes 0–5 of block 11 for key A. A wrong key sets -1,
        // which also closes the sector that was open before.
        authenticated = if (blocks[sector * 4 + 3].copyOfRange(at, at + 6).contentEquals(key)) sector else -1
        return authenticated == sector
    }

    private fun open(block: Int): ByteArray {
        // block / 4 gives the sector, so block 9 needs sector 2 to be authenticated.
        if (block / 4 != authenticated) throw IOException("sector not authenticated")
        return blocks[block]
    }

    companion object {
        /**
         * Keys are UIDs in uppercase hex, the same form hex produces from a tag's ID.
         */
        val cards = HashMap<String, Array<ByteArray>>()

        /** A factory-fresh card: every trailer holds the default keys (FF…) and access bits FF078069. */
        fun blank(uid: String) = Array(64) { if (it % 4 == 3) bytes("FFFFFFFFFFFFFF078069FFFFFFFFFFFF") else ByteArray(16) }
            .also { cards[uid] = it }

        /**
         * Uppercase, two digits per byte. A negative byte is formatted as its unsigned value.
         */
        fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
        /**
         * For example, "0A0B" gives [10, 11]. An odd trailing digit is dropped.
         */
        fun bytes(h: String) = ByteArray(h.length / 2) { h.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }
}

/** Opening doors from the phone and NFC door cards, against the stand-in. */
@Config(shadows = [ShadowMifareClassic::class])
class DoorCardTest : AppTest() {
    /**
     * ID of the building created by setUp.
     */
    private lateinit var building: String
    /**
     * Device uids in creation order, so doors[0] is 门1 and doors[1] is 门2.
     */
    private val doors = mutableListOf<String>()

    /** List from the stand-in; tap → openthedoor → its message; offline door → Bluetooth beacon → "开门成功". */
    @Test
    fun openDoorFromPhone() {
        setUp(doorCount = 2)
        // The second door is marked offline and given this UUID, which the beacon check below
        // expects.
        val offlineUuid = "01234567-89ab-cdef-0123-456789abcdef"
        synchronized(server.state()) {
            server.state().getAsJsonArray("devices").map { it.asJsonObject }.first { it.get("uid").asString == doors[1] }
                .apply { addProperty("online_status", 0); addProperty("uuid", offlineUuid) }
        }
        val home = start(HomeActivity::class.java).get()
        // Waits until the home screen has stored my_uuid, which the open command must carry.
        waitUntil { app.getSharedPreferences("default", Context.MODE_PRIVATE).getString("my_uuid", "") != "" }
        home.findViewById<View>(R.id.line_phone_open).performClick()
        val open = start(OpenDoorListActivity::class.java, next(home)).get()
        val list = open.findViewById<RecyclerView>(R.id.recycler_build_fragment)
        // openDoorList holds one entry per building, and its doors sit in the nested list of that
        // row.
        waitUntil { open.openDoorList.size == 1 }
        val inner = row(list, 0).findViewById<RecyclerView>(R.id.recycler_child)

        row(inner, 0).performClick()
        waitToast("开门成功")
        val command = commands().last()
        assertEquals(doors[0], command.get("uid").asString)
        // An online door opened from the phone must be recorded with open_door_type 4 and the
        // phone's stored my_uuid.
        assertEquals("4", command.get("open_door_type").asString)
        assertEquals(app.getSharedPreferences("default", Context.MODE_PRIVATE).getString("my_uuid", ""), command.get("my_uuid").asString)

        // The second door is offline: the phone advertises the door's iBeacon and waits for its reply.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The Bluetooth path needs the adapter on, the LE feature, location permissions and an
        // enabled GPS provider.
        val bt = BluetoothAdapter.getDefaultAdapter()
        shadowOf(bt).setEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        row(inner, 1).performClick()
        waitToast("设备离线，请使用蓝牙开门")
        val advertiser = Shadow.extract<ShadowBluetoothLeAdvertiser>(bt.bluetoothLeAdvertiser)
        val beacon = advertiser.lastAdvertisingData.manufacturerSpecificData.get(0x004C)
        // Bytes 2–21 of the manufacturer data must be the door's UUID without dashes, then 0001
        // and 0002.
        assertEquals(offlineUuid.replace("-", "") + "0001" + "0002", ShadowMifareClassic.hex(beacon.copyOfRange(2, 22)).lowercase())
        // Setting byte 19 to 2 turns the 0001 after the UUID into 0002. The altered payload is
        // what the app must accept as the door's answer.
        val reply = beacon.clone().also { it[19] = 2 }
        // A single advertising structure: a length byte, type 0xFF, the company ID 0x004C in
        // little-endian order, then the payload.
        val record = ScanRecord.parseFromBytes(byteArrayOf(26, 0xFF.toByte(), 0x4C, 0x00) + reply)
        val result = ScanResult(bt.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0L)
        // Every registered scan callback receives the result, as a live scan would deliver it.
        Shadow.extract<ShadowBluetoothLeScanner>(bt.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, result) }
        waitToast("开门成功")
    }

    /** My → 门卡 → building → its cards; a phone without NFC cannot issue cards. */
    @Test
    fun chooseBuildingAndListCards() {
        setUp()
        // One active card, so openCards waits for one row.
        issued("C0FFEE01", "王五")
        val apartment = openCards().get()
        // NFC hardware is removed only after the list has loaded, so the issue button runs into
        // the missing hardware.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        apartment.findViewById<View>(R.id.fk).performClick()
        assertEquals("设备不支持NFC功能!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("王五"), cardRows(apartment).map { it.holder_name })
    }

    /** Holder, expiry, room; a blank card gets the keys and data of guard/addinfo, then guard/wrote. */
    @Test
    fun issueRoomCard() {
        setUp()
        val apartment = openCards().get()
        apartment.findViewById<View>(R.id.fk).performClick()
        val write = start(CardWriteActivity::class.java, next(apartment))
        val w = write.get()
        // Pressing add with an empty form must be refused.
        w.findViewById<View>(R.id.add_fk).performClick()
        assertEquals("请将信息填写完整", toast())
        w.findViewById<TextView>(R.id.card_name).text = "张三"
        val rooms = shadowOf(app).latestPopupWindow
        // The rooms load asynchronously, so the room row is tapped until a new popup replaces the
        // one seen before.
        waitUntil { w.findViewById<View>(R.id.fj_name).performClick(); shadowOf(app).latestPopupWindow !== rooms }
        clickPopup("1单元102")
        val card = ShadowMifareClassic.blank("A1B2C3D4")
        // The card must be tapped before confirming, so the screen holds the tag while it writes.
        tap(write, "A1B2C3D4")
        confirm(w.findViewById(R.id.add_fk))
        waitToast("写卡成功")
        // The record can turn active after the toast appears, so it is polled.
        waitUntil { active("A1B2C3D4") != null }
        val issued = active("A1B2C3D4")!!
        assertEquals("张三", issued.get("holder_name").asString)
        // The picked room 1单元102 must be stored as apartment 102's ID.
        assertEquals(room("102"), issued.get("apartment_id").asString)
        assertWritten(card, issued)
    }

    /** A room card in a building with a single room: that room can be picked. */
    @Test
    fun issueCardInOneRoomBuilding() {
        // The building holds the single room 101, which must still appear in the room popup.
        setUp(rooms = listOf("101"))
        val apartment = openCards().get()
        apartment.findViewById<View>(R.id.fk).performClick()
        val w = start(CardWriteActivity::class.java, next(apartment)).get()
        val rooms = shadowOf(app).latestPopupWindow
        waitUntil { w.findViewById<View>(R.id.fj_name).performClick(); shadowOf(app).latestPopupWindow !== rooms }
        clickPopup("1单元101")
        assertEquals("1单元101", w.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** An admin card for the chosen doors. */
    @Test
    fun issueAdminCard() {
        setUp(doorCount = 2)
        val apartment = openCards().get()
        apartment.findViewById<View>(R.id.gl_card).performClick()
        val gl = start(GlCardActivity::class.java, next(apartment))
        val g = gl.get()
        val list = g.findViewById<RecyclerView>(R.id.recycler_build_fragment2)
        waitUntil { list.adapter!!.itemCount >= 3 }
        // Ticking row 2 must put exactly doors[1] into the record, as the assertion below checks.
        row(list, 2).findViewById<View>(R.id.checkbox_vlues).performClick()
        g.findViewById<TextView>(R.id.gl_name).text = "管理员"
        val card = ShadowMifareClassic.blank("0A0B0C0D")
        tap(gl, "0A0B0C0D")
        confirm(g.findViewById(R.id.add_fk))
        waitToast("写卡成功")
        waitUntil { active("0A0B0C0D") != null }
        val issued = active("0A0B0C0D")!!
        // The admin card must be stored with type 1.
        assertEquals(1, issued.get("type").asInt)
        assertEquals(listOf(doors[1].toInt()), issued.getAsJsonArray("doors").map { it.asInt })
        assertWritten(card, issued)
    }

    /** A lost card's record moves to a blank card. */
    @Test
    fun replaceLostCard() {
        setUp()
        issued("11111111", "李四")
        val apartment = openCards().get()
        // The first row's replace button opens a dialog, and confirming it opens
        // CardReplacementActivity.
        cardRow(apartment, R.id.apar_text_card)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        val replace = start(CardReplacementActivity::class.java, next(apartment))
        val card = ShadowMifareClassic.blank("22222222")
        tap(replace, "22222222")
        confirm(replace.get().findViewById(R.id.add_bk))
        waitToast("补卡成功")
        // The old UID leaves the active set, and the record continues under the new UID with the
        // same holder.
        waitUntil { active("11111111") == null }
        val moved = active("22222222")!!
        assertEquals("李四", moved.get("holder_name").asString)
        assertWritten(card, moved)
    }

    /** Delete a card; the list drops it at once, and reopened no longer has it. */
    @Test
    fun deleteCard() {
        setUp()
        issued("33333333", "赵六")
        val apartment = openCards()
        cardRow(apartment.get(), R.id.del_card)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitToast("删除成功")
        waitUntil { cardRows(apartment.get()).isEmpty() }
        // Reopening with the same intent loads the list again, and the empty view shows that this
        // load has finished.
        val again = start(ApartmentActivity::class.java, apartment.intent).get()
        waitUntil { (again.findViewById<RecyclerView>(R.id.recycler_tenant).adapter as BaseQuickAdapter<*, *>).hasEmptyView() }
        assertTrue(cardRows(again).isEmpty())
        assertNull(active("33333333"))
    }

    /** An unknown card, then a known one with its doors; edit its validity and doors on the card. */
    @Test
    fun readAndEditCard() {
        setUp(doorCount = 2)
        // A type-1 card for doors[0], whose trailers already hold its keys.
        val card = issued("44444444", "孙七", type = 1)
        val apartment = openCards().get()
        apartment.findViewById<CustomTitleBar>(R.id.bar_top).titleBarRightBtn.performClick()
        val read = start(ReadCardActivity::class.java, next(apartment))
        // DEADBEEF is registered on the card side but has no server record.
        ShadowMifareClassic.blank("DEADBEEF")
        tap(read, "DEADBEEF")
        waitToast("无该卡信息")
        tap(read, "44444444")
        val r = read.get()
        val doorList = r.findViewById<RecyclerView>(R.id.recycler_build_fragment3)
        waitUntil { doorList.adapter!!.itemCount > 0 }
        assertEquals(2, doorList.adapter!!.itemCount) // its building and the card's one door
        assertEquals("孙七", r.findViewById<TextView>(R.id.read_name).text.toString())

        r.findViewById<View>(R.id.update_card).performClick()
        val update = start(UpdateCardActivity::class.java, next(r))
        val u = update.get()
        val list = u.findViewById<RecyclerView>(R.id.recycler_build_fragment_xglk)
        waitUntil { list.adapter!!.itemCount >= 3 }
        // Ticking row 2 adds doors[1] next to the door the card already has.
        row(list, 2).findViewById<View>(R.id.checkbox_vlues).performClick()
        u.findViewById<View>(R.id.card_time).performClick()
        ShadowDialog.getLatestDialog().apply {
            // DatePicker months start at 0, so month 0 is January and the record must read
            // 2030-01-31.
            allDatePickers(window!!.decorView).first().updateDate(2030, 0, 31)
            findViewById<View>(R.id.tv_dialog_select_finish).performClick()
        }
        // The edit is written to the same card, so the array returned by issued must carry the new
        // data.
        tap(update, "44444444")
        confirm(u.findViewById(R.id.add_fk))
        waitToast("编辑成功")
        waitUntil { active("44444444")?.get("expiry_date")?.asString == "2030-01-31" }
        val edited = active("44444444")!!
        assertEquals(doors.map { it.toInt() }, edited.getAsJsonArray("doors").map { it.asInt }) // its door kept, the ticked one added
        assertWritten(card, edited)
    }

    /** Signs in, makes building "Gamma" (1单元 101, 102 unless other rooms are given) with door devices, and turns NFC on. */
    private fun setUp(doorCount: Int = 1, rooms: List<String> = listOf("101", "102")) {
        signIn()
        building = api("POST", "building/new", mapOf("building_name" to "Gamma", "operator_id" to userid))
            .getAsJsonObject("data").get("building_id").asString
        // One unit with one floor row: "1层" followed by the room names.
        api("POST", "building/apartment", mapOf("building_id" to building, "unit_name" to "1单元", "apartment_list" to listOf(listOf("1层") + rooms)))
        for (i in 1..doorCount) {
            // Each door gets a uuid that ends in its index.
            api("POST", "device/deviceinfo", mapOf("building_id" to building, "device_name" to "门$i", "device_type" to 1,
                "uuid" to "fedcba9876543210fedcba987654321$i"))
            // The newest device record is the one just posted.
            doors.add(synchronized(server.state()) { server.state().getAsJsonArray("devices").last().asJsonObject.get("uid").asString })
        }
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // NFC is reported as present and enabled until a test turns it off.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    /**
     * Returns the first apartment in this building with that name.
     */
    private fun room(name: String): String = synchronized(server.state()) {
        server.state().getAsJsonArray("apartments").map { it.asJsonObject }
            .first { it.get("building_id").asString == building && it.get("apartment_name").asString == name }.get("apartment_id").asString
    }

    /** A card issued earlier (through the stand-in), with its keys already on the card. */
    private fun issued(uid: String, holder: String, type: Int = 2): Array<ByteArray> {
        // guard/addinfo returns the card's password and key. guard/wrote with torf=ok is then
        // called for the UID, and the card is created blank.
        val data = api("POST", "guard/addinfo", mapOf("cardid" to uid, "building_id" to building, "apartment_id" to room("101"),
            "holder_name" to holder, "expiry_date" to "2029-12-31", "type" to type, "operation" to 1, "uid" to listOf(doors[0])))
            .getAsJsonObject("data")
        api("PUT", "guard/wrote/$uid?building_id=$building&torf=ok")
        val card = ShadowMifareClassic.blank(uid)
        // The trailer is card_password, the access bits from blank, then key. With 12 hex digits
        // each this gives 16 bytes, with key A as the password and key B as key.
        val trailer = ShadowMifareClassic.bytes(data.get("card_password").asString + "FF078069" + data.get("key").asString)
        for (s in 0 until 16) trailer.copyInto(card[s * 4 + 3])
        return card
    }

    /**
     * The deep copy lets the caller read the record after the lock is released, unaffected by
     * later changes.
     */
    private fun active(uid: String): JsonObject? = synchronized(server.state()) {
        server.state().getAsJsonArray("cards").map { it.asJsonObject }
            .firstOrNull { it.get("cardid").asString == uid && it.get("status").asString == "active" }?.deepCopy()
    }

    private fun commands(): List<JsonObject> = synchronized(server.state()) {
        server.state().getAsJsonArray("door_commands").map { it.asJsonObject.deepCopy() }
    }

    /** The card's trailers carry the record's password as key A, and sector 1 holds its data blocks. */
    private fun assertWritten(card: Array<ByteArray>, record: JsonObject) {
        // Every one of the 16 trailers must start with card_password.
        for (s in 0 until 16) assertEquals(record.get("card_password").asString, ShadowMifareClassic.hex(card[s * 4 + 3].copyOfRange(0, 6)))
        // Block 4 starts with the UID, a 0, then the type. For example, UID 44444444 with type 1
        // gives 4444444401.
        assertTrue(ShadowMifareClassic.hex(card[4]).startsWith(record.get("cardid").asString + "0" + record.get("type").asInt))
        // Block 5 starts with the expiry date's digits. For example, 2030-01-31 gives 20300131.
        assertTrue(ShadowMifareClassic.hex(card[5]).startsWith(record.get("expiry_date").asString.replace("-", "")))
    }

    /** My tab → 门卡 → building "Gamma" → its card list. */
    private fun openCards(): ActivityController<ApartmentActivity> {
        val home = start(HomeActivity::class.java).get()
        home.findViewById<View>(R.id.lien_card).performClick()
        val buildings = start(ApartmentAdministerActivity::class.java, next(home)).get()
        val list = buildings.findViewById<RecyclerView>(R.id.recycler_build_fragment)
        // Waits for the building list to load before tapping its first row, which is Gamma.
        waitUntil { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        row(list, 0).performClick()
        val apartment = start(ApartmentActivity::class.java, next(buildings))
        // Waits until the list shows as many rows as the building has active cards.
        waitUntil { cardRows(apartment.get()).size == activeCount() }
        return apartment
    }

    private fun activeCount() = synchronized(server.state()) {
        server.state().getAsJsonArray("cards").count { it.asJsonObject.get("status").asString == "active" && it.asJsonObject.get("building_id").asString == building }
    }

    /**
     * Copies the adapter's data, so later changes to the list do not alter the result.
     */
    private fun cardRows(a: ApartmentActivity) =
        (a.findViewById<RecyclerView>(R.id.recycler_tenant).adapter as ApartmentAdapter).data.toList()

    /**
     * Clicks the given button on the first card row.
     */
    private fun cardRow(a: ApartmentActivity, id: Int) =
        row(a.findViewById(R.id.recycler_tenant), 0).findViewById<View>(id).performClick()

    /** Puts the card on the phone: the foreground-dispatch intent of the screen, carrying the tag. */
    private fun tap(c: ActivityController<out Activity>, uid: String) {
        val nfc = shadowOf(NfcAdapter.getDefaultAdapter(app))
        // The card is tapped only into the screen that enabled foreground dispatch, which must be
        // this one.
        assertTrue(nfc.enabledActivity === c.get())
        // Technology 8 is MIFARE Classic.
        val tag = Tag.createMockTag(ShadowMifareClassic.bytes(uid), intArrayOf(8), arrayOf(Bundle()), 0L)
        // Starts from the intent saved in the dispatch PendingIntent, adds the tech-discovered
        // action and the tag, and delivers it through onNewIntent.
        c.newIntent(Intent(shadowOf(nfc.intent).savedIntent).setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag))
    }

    /** Presses the button, then 确定 in the dialog it opens. */
    private fun confirm(button: View) {
        button.performClick()
        // The dialog opened by the button is confirmed with btn_dialog_flow_add.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
    }

    private fun clickPopup(text: String) {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        // first throws when nothing matches.
        shadowOf(app).latestPopupWindow.contentView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    /**
     * Collects date pickers depth-first, so first() is the first in layout order.
     */
    private fun allDatePickers(v: View): List<DatePicker> = when (v) {
        is DatePicker -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { allDatePickers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The laid-out row at a position. */
    private fun row(rv: RecyclerView, position: Int): View {
        // Binds rows by measuring and laying out at 1080×1920. A position outside that area yields
        // null and fails on !!.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
