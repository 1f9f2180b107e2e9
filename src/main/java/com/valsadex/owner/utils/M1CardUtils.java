/*
 * Reads and writes single 16-byte blocks on MIFARE Classic NFC tags taken from an Android intent,
 * and turns block bytes into lowercase hex text. icread and icwrite each take the tag from the
 * intent's EXTRA_TAG extra, connect, authenticate one sector, then access one block addressed
 * relative to that sector's first block. Both close the tag in a finally block. Exceptions raised
 * while the tag is connected are printed rather than thrown, so callers see an empty map or false.
 * A static PendingIntent is kept for callers beside these helpers.
 */
package com.valsadex.owner.utils;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M1CardUtils {
    /**
     * Shared across the process and reached only through the getter and setter below; none of the
     * card methods here read it.
     */
    private static PendingIntent pendingIntent;

    public static PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public static void setPendingIntent(PendingIntent pendingIntent) {
        M1CardUtils.pendingIntent = pendingIntent;
    }

    /**
     * 读取M1卡
     *
     * @param sectorAddress 扇区
     * @param blockAddress  块区
     */
    public static Map<String, List<String>> icread(Intent intent, int sectorAddress, int blockAddress) {
        // The map is keyed by the sector number as text and holds at most one hex string. A tag
        // without MifareClassic support, or an exception, leaves the map empty.
        Map<String, List<String>> objectMap = new HashMap<>();
        List<String> value = new ArrayList<>();
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MifareClassic mfc = MifareClassic.get(tagFromIntent);
        if (mfc != null) {
            try {
                // Enable I/O operations to the tag from this TagTechnology object.
                mfc.connect();
                // 获取扇区数目
                int sectorCount = mfc.getSectorCount();
                // 扇区A密钥，需替换为实际值
                byte[] pwd = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                boolean auth = false;
                auth = mfc.authenticateSectorWithKeyA(sectorAddress, pwd);
                // Key A with pwd is tried first. Only if it fails is Key B tried with the
                // library's default key.
                if (auth) {
                } else if (mfc.authenticateSectorWithKeyB(sectorAddress, MifareClassic.KEY_DEFAULT)) {
                    auth = true;
                } else {
                    Log.e("扇区", sectorCount + "没有找到密码");
                }
                if (auth) {
                    //每个扇区的块数
                    int blockCountInSector = mfc.getBlockCountInSector(sectorAddress);
                    // 块区索引 = 扇区首块号 + 块区索引
                    int ImageYardIndex = mfc.sectorToBlock(sectorAddress) + blockAddress;
                    byte[] bytes = mfc.readBlock(ImageYardIndex);
                    value.add(byteToString(bytes));
                }
                // This also runs when both keys fail, so that sector maps to an empty list rather
                // than being absent.
                objectMap.put(sectorAddress + "", value);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return objectMap;
    }

    /**
     * 写入M1卡
     *
     * @param sectorAddress 扇区
     * @param blockAddress  块区
     * @param keyValue      写入的十六进制数据
     * @param pwd           扇区A密钥
     */
    public static Boolean icwrite(Intent intent, int sectorAddress, int blockAddress, String keyValue, byte[] pwd) throws Exception {
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MifareClassic mfc = MifareClassic.get(tagFromIntent);
        // The hex text is decoded before the tag is touched, so a decoding exception here escapes
        // the method instead of being caught below.
        byte[] bytes = StringUtil.hex2Bytes(keyValue);//密码
        int keyLength = bytes.length;
        byte[] newKey = null;
        boolean flag = false;
        // Input of up to 16 bytes is copied into a fresh 16-byte array whose unfilled tail stays
        // zero, because Java zero-initialises arrays. Longer input leaves newKey null.
        if (bytes.length < 16 || bytes.length == 16) {
            newKey = new byte[16];
            for (int i = 0; i < keyLength; i++) {
                if (i < keyLength) {
                    newKey[i] = bytes[i];
                }
                if (i == keyLength && i > keyLength) {
                    newKey[i] = 0x00;
                }
            }
        }
        if (mfc != null) {
            try {
                mfc.connect();
                int sectorCount = mfc.getSectorCount();//扇区总数
                // Both range checks run before authentication. An out-of-range sector or block
                // returns false without writing, and the finally block still closes the tag.
                if (sectorAddress >= 0 && sectorAddress <= sectorCount - 1) {
                    if (blockAddress >= 0 && blockAddress <= mfc.getBlockCountInSector(sectorAddress) - 1) {
                        boolean auth = false;
                        auth = mfc.authenticateSectorWithKeyA(sectorAddress, pwd);
                        if (auth) {
                            // Set before writing and cleared again if the write throws.
                            flag = true;
                        } else {
                            Log.e("扇区", sectorCount + "校验码失败");
                        }
                        if (auth) {
                            int firstBlock = mfc.sectorToBlock(sectorAddress);//第一个块区号
                            // When the input is already exactly 16 bytes, the raw bytes are
                            // written first, and the padded copy with the same contents is written
                            // after them.
                            if (bytes.length == 16) {
                                mfc.writeBlock(firstBlock + blockAddress, bytes);
                            }
                            // 写入补位到16字节的数据
                            mfc.writeBlock(firstBlock + blockAddress, newKey);
                        }
                    } else {
                        return flag;
                    }
                } else {
                    return flag;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception after authentication turns the result back to false, even if flag
                // was already set.
                flag = false;
            } finally {
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. For example, 0xA5 gives "a5",
     * so a 16-byte block gives 32 characters. A null or empty array returns null, not "".
     */
    public static String byteToString(byte[] tmp) {
        StringBuilder stringBuilder = new StringBuilder();
        if (tmp != null && tmp.length > 0) {
            char[] chars = new char[2];
            for (int index = 0; index < tmp.length; index++) {
                chars[0] = Character.forDigit((tmp[index] >>> 4) & 0x0F, 16);
                chars[1] = Character.forDigit(tmp[index] & 0x0F, 16);
                // Every two-character pair is also printed to standard output as it is built.
                System.out.println(chars);
                stringBuilder.append(chars);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Uses the same nibble-to-hex encoding and null-on-empty rule as byteToString.
     */
    private static String bytesToHexString( byte[] src ){
        StringBuilder stringBuilder = new StringBuilder();
        if (src != null && src.length > 0) {
            char[] chars = new char[2];
            for (int index = 0; index < src.length; index++) {
                chars[0] = Character.forDigit((src[index] >>> 4) & 0x0F, 16);
                chars[1] = Character.forDigit(src[index] & 0x0F, 16);
                System.out.println(chars);
                stringBuilder.append(chars);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * 扇区能否用默认密钥认证
     */
    public static boolean m1Auth(MifareClassic mifareTag, int sector) throws IOException
    {
        // The tag must already be connected. Key A and then Key B are each tried with the
        // library's default key, and the result is true if either one authenticates.
        if (mifareTag.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT))
        {
            return true;
        }
        else if (mifareTag.authenticateSectorWithKeyB(sector, MifareClassic.KEY_DEFAULT))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
