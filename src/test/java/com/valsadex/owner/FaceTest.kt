/*
 * Drives the tenant face-photo screens end to end under Robolectric against the test backend. It
 * seeds two buildings, a tenant without a photo and two existing faces through api calls, then
 * opens the face list from the home screen. It checks filtering by building and by unit/floor,
 * adding a face past its validation toasts, replacing the photo and deleting it. The helpers read
 * the backend's shared state only under synchronized(server.state()). Dialog and popup helpers
 * always act on the latest shown window, so each must be called right after the click that opens
 * it.
 */
package com.valsadex.owner

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.face.FaceAddActivity
import com.valsadex.owner.ui.activity.face.FaceListActivity
import com.valsadex.owner.ui.adapter.PictureFaceSelectAdapter
import kotlinx.android.synthetic.main.activity_face_add.*
import kotlinx.android.synthetic.main.activity_list_add_face.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

/** Tenants' face photos, from the My tab, against the stand-in. */
class FaceTest : AppTest() {
    @Test
    fun filterAddReplaceAndDeleteFaces() {
        signIn()
        val alpha = building("Alpha", listOf("1层", "101"), listOf("2层", "201"))
        val beta = building("Beta", listOf("1层", "101"))
        // This tenant has no face yet, so the list first shows only the two faces seeded next; the
        // face added later belongs to this tenant.
        api("POST", "building/tenant/info", mapOf("apartment_id" to room(alpha, "101"), "name" to "张三", "phone" to "13900000001"))
        api("POST", "userinfo/faceimage", mapOf("apartment_id" to room(alpha, "201"), "username" to "李四", "image_name" to "l.jpg"))
        api("POST", "userinfo/faceimage", mapOf("apartment_id" to room(beta, "101"), "username" to "王五", "image_name" to "w.jpg"))

        val home = start(HomeActivity::class.java).get()
        home.findViewById<View>(R.id.lien_face).performClick()
        // next(home) is the intent the click just started; start builds the face list activity
        // from it.
        val list = start(FaceListActivity::class.java, next(home)).get()
        val faces = list.recycler_build_fragment.adapter as PictureFaceSelectAdapter
        // Rows are compared as a set of names, so their order does not matter.
        fun names() = faces.data.map { it.user_name }.toSet()
        // The list loads asynchronously, so every check on it polls with waitUntil.
        waitUntil { names() == setOf("李四", "王五") }

        // Filter by building.
        list.line_device_type.performClick()
        clickPopup("Beta")
        waitUntil { names() == setOf("王五") }
        list.line_device_type.performClick()
        clickPopup("Alpha")
        waitUntil { names() == setOf("李四") }

        // Add a face for the tenant of Alpha 1单元 101.
        list.btn_home_rend_add.performClick()
        // Kept because the add screen's result must later be delivered against this same intent.
        val addIntent = next(list)!!
        val add = start(FaceAddActivity::class.java, addIntent).get()
        // An empty form is checked in the order name, room, picture, and one toast follows each
        // missing field.
        add.btn_face_add.performClick()
        assertEquals("请填写姓名", toast())
        add.edit_meter_name.setText("张三")
        add.btn_face_add.performClick()
        assertEquals("请选择房间", toast())
        // With no positions, each picker is confirmed at its current wheel values, which selects
        // unit "1单元 1层", room 101 and the tenant living there.
        pick(add.line_unit_select)
        pick(add.line_room_select)
        pick(add.line_person_select)
        assertEquals("1单元 1层", add.tv_unit_select.text.toString())
        assertEquals("张三", add.tv_person_select.text.toString())
        add.btn_face_add.performClick()
        assertEquals("请选择图片", toast())
        val photo = photo()
        // The placeholder drawable is captured before the pick, so the identity check below sees
        // the uploaded photo replace it.
        val placeholder = add.img_add_face.drawable
        add.img_add_face.performClick()
        choosePhoto(add, photo)
        waitUntil { add.img_add_face.drawable !== placeholder } // the uploaded photo is shown
        add.btn_face_add.performClick()
        waitToast("添加成功")
        assertTrue(add.isFinishing)
        val added = face("张三")!!
        assertEquals(room(alpha, "101"), added.get("apartment_id").asString)
        // The photo went through Luban: a JPEG smaller than the picked PNG reached the upload.
        val uploaded = upload().getAsJsonObject(added.get("image_name").asString)
        assertTrue(uploaded.get("original").asString.endsWith(".jpg"))
        assertTrue(uploaded.get("size").asLong < photo.length())
        // The finished add screen's result is delivered to the list by hand so the list reloads.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null)
        waitUntil { names() == setOf("李四", "张三") }

        // Filter by unit and floor: 1单元 1层 (index 0 is the "楼层" reset entry).
        pick(list.line_locat, 1, 0)
        waitUntil { names() == setOf("张三") }

        // Replace the photo by long press.
        longPress(list.recycler_build_fragment)
        // This runs before choosing "更换", which opens the photo picker again in the same test.
        clearPickerGuard()
        clickPopup("更换")
        choosePhoto(list, photo)
        waitToast("图片修改成功")
        // added is a deep copy taken before the replacement, so it still holds the old image name.
        assertNotEquals(added.get("image_name").asString, face("张三")!!.get("image_name").asString)
        val newImage = face("张三")!!.get("image_name").asString
        waitUntil { faces.data.any { it.face_image_url.endsWith(newImage) } } // the list reloaded with the new photo

        // Delete it.
        longPress(list.recycler_build_fragment)
        clickPopup("删除")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        waitToast("删除人脸成功")
        waitUntil { names().isEmpty() }
        assertNull(face("张三"))
    }

    /** A building of the signed-in landlord with unit "1单元"; each floor is ["n层", rooms...]. */
    private fun building(name: String, vararg floors: List<String>): String {
        // The building is owned by the signed-in user; its id is read from data.building_id of the
        // response.
        val id = api("POST", "building/new", mapOf("building_name" to name, "operator_id" to userid))
            .getAsJsonObject("data").get("building_id").asString
        api("POST", "building/apartment", mapOf("building_id" to id, "unit_name" to "1单元", "apartment_list" to floors))
        return id
    }

    /**
     * Resolves a room name within one building to its apartment_id; first throws if no such
     * apartment exists.
     */
    private fun room(building: String, name: String): String = synchronized(server.state()) {
        server.state().getAsJsonArray("apartments").map { it.asJsonObject }
            .first { it.get("building_id").asString == building && it.get("apartment_name").asString == name }
            .get("apartment_id").asString
    }

    /**
     * Returns null when no face has that username; the deep copy keeps later server changes out of
     * the returned snapshot.
     */
    private fun face(name: String): JsonObject? = synchronized(server.state()) {
        server.state().getAsJsonArray("faces").map { it.asJsonObject }.firstOrNull { it.get("username").asString == name }?.deepCopy()
    }

    /** The stand-in's records of uploaded files, by name. */
    private fun upload(): JsonObject = synchronized(server.state()) { server.state().getAsJsonObject("files").deepCopy() }

    /** A noisy 800×800 PNG, well over Luban's 200 KB threshold. */
    private fun photo(): File {
        // Random pixels from a fixed seed make the image compress poorly and stay the same on
        // every run.
        val img = BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB)
        val rnd = Random(1)
        for (x in 0 until 800) for (y in 0 until 800) img.setRGB(x, y, rnd.nextInt())
        return File(app.cacheDir, "face.png").also { ImageIO.write(img, "png", it) }
    }

    /** Answers the PictureSelector the screen just opened with the given file. */
    private fun choosePhoto(activity: Activity, file: File) {
        val media = LocalMedia().apply { path = file.path }
        // next(activity) must be the selector intent started by the click just before this call.
        shadowOf(activity).receiveResult(next(activity)!!, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    private fun clickPopup(text: String) {
        val found = ArrayList<View>()
        // Searches the latest popup window for views showing the text; first() throws when nothing
        // matches.
        shadowOf(app).latestPopupWindow.contentView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    /** Opens a picker with the view, turns its wheels to the given positions (default 0) and confirms. */
    private fun pick(open: View, vararg positions: Int) {
        // The dialog shown before the click is remembered so the wait below accepts only a newly
        // shown one.
        val before = ShadowDialog.getLatestDialog()
        open.performClick()
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        val dialog = ShadowDialog.getLatestDialog()
        val pickers = ArrayList<NumberPicker>()
        fun collect(v: View) {
            // Depth-first, so positions[i] applies to the i-th NumberPicker in view-tree order.
            if (v is NumberPicker) pickers.add(v) else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        // setValueInternal is called with notify true so the picker's change listener fires as if
        // the wheel had been scrolled, which setting value does not do.
        positions.forEachIndexed { i, p ->
            ReflectionHelpers.callInstanceMethod<Any>(pickers[i], "setValueInternal",
                from(Int::class.javaPrimitiveType, p), from(Boolean::class.javaPrimitiveType, true))
        }
        dialog.findViewById<View>(R.id.btn_dialog_flow_add).performClick()
    }

    private fun longPress(rv: RecyclerView) {
        // Robolectric does not lay out the list by itself, so measuring and laying it out at
        // 1080×1920 creates a view holder for position 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Long-presses the first row's content view, which opens the row's popup of actions.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.content).performLongClick()
    }
}
