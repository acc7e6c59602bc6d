package com.evrovan.eid.utils.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.evrovan.eid.base.AppEnvVars;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.data.encryption.md5.MD5Util;
import com.wellevio.hutils.data.encryption.rsa.RSATool;
import com.wellevio.hutils.data.encryption.rsa.impl.RSAToolFactory;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import javax.crypto.Cipher;

/**
 * The base helpers the login, the downloads and the launcher use — the launcher badge,
 * RSA (password), MD5 (request token), the storage layout, reading part of a file and the
 * calibrated time (DES of the stored token: TokenStoreTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void badgeCountGoesToTheLauncherOfTheBrand() {
        ShadowBuild.setBrand("samsung");
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(BadgeUtils.setCount(-1));
        assertTrue(BadgeUtils.setCount(5));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // the app's start-up broadcasts on a background thread too, so the badge's is looked up by action
        Intent badge = sent.stream().filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                .reduce((a, b) -> b).orElseThrow(AssertionError::new);
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void badgeOfAnUnlistedBrandPostsAndClearsTheRegisteredNotification() {
        ShadowBuild.setBrand("google");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BadgeUtils.setNotification(new Notification.Builder(app, "badge").build());
        try {
            assertTrue(BadgeUtils.setCount(3));
            // posted under the badge's own id, 11
            assertEquals(3, shadowOf(manager).getNotification(11).number);
            assertTrue(BadgeUtils.setCount(0));
            assertNull(shadowOf(manager).getNotification(11));
        } finally {
            BadgeUtils.setNotification(null);
        }
    }

    @Test
    public void passwordEncryptedWithTheServerKeyDecryptsWithItsPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----\n";
        RSATool tool = RSAToolFactory.getRSATool();
        byte[] secret = tool.encryptWithKey("p@ss".getBytes(), tool.loadPublicKey(pem));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals("p@ss".getBytes(), cipher.doFinal(secret));
    }

    @Test
    public void requestDigestStorageLayoutAndCalibratedTime() {
        // FileDownloadHelper signs with MD5 of "uid:ssn:token:ts" as lowercase hex
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5Util().hash("abc"));

        File voice = new File(FilePathUtils.getVoicePcmPath("abc"));
        assertEquals(FilePathUtils.getVoiceDir(), voice.getParentFile());
        String big = FilePathUtils.getBigImgSavePath("http://h/img?f=png&w=1", false);
        assertTrue(big.endsWith(new MD5Util().hash("http://h/img?f=png&w=1") + ".png"));

        long offset = AppEnvVars.timeOffset;
        try {
            AppEnvVars.timeOffset = 60_000;
            assertTrue(AppEnvVars.getCalibrationTime() - System.currentTimeMillis() >= 59_000);
        } finally {
            AppEnvVars.timeOffset = offset;
        }
    }

    @Test
    public void readingFromAnOffsetToTheEndGivesTheRestOfTheFile() throws Exception {
        File file = File.createTempFile("data", ".bin");
        Files.write(file.toPath(), "abcdef".getBytes());
        assertArrayEquals("cdef".getBytes(), FileUtils.readData(file, 2, -1));
    }

    @Test
    public void aShortVideoGivenByItsUrlIsKeptInTheMediaFolder() {
        File video = new File(FilePathUtils.getVideoLocalPathByCode("http://h/v/clip.mp4", null));
        assertEquals(FilePathUtils.getImageDir(), video.getParentFile());
    }
}
