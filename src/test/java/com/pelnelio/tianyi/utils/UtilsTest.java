package com.pelnelio.tianyi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the shared utilities that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void theDeviceIdEncryptedWithTheAuthorizeKeyOpensWithItsPrivateKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		String authorize = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		String key = Base64Utils.encode(RSAUtils.encryptByPublicKey("460030000000001".getBytes(), authorize));
		assertFalse("one line, as the login parameter", key.contains("\n"));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertEquals("460030000000001", new String(rsa.doFinal(Base64.getDecoder().decode(key))));
	}

	@Test
	public void contactLettersComeFromThePinyinOfTheName() {
		assertEquals("ZW", PinYinUtil.getPinYinHeadChar("张伟"));
		assertEquals("LN", PinYinUtil.getPinYinHeadChar("李娜"));
		assertEquals("TOM2", PinYinUtil.getPinYinHeadChar("Tom2"));
		assertEquals("", PinYinUtil.getPinYinHeadChar(null));
	}

	@Test
	public void theMonthGridStartsOnTheMondayOfTheFirstAndHoldsSixWeeks() {
		Calendar start = DateUtil.GetStartDate();
		assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK));
		Calendar first = DateUtil.GetTodayDate();
		first.set(Calendar.DAY_OF_MONTH, 1);
		long days = (first.getTimeInMillis() - start.getTimeInMillis()) / 86400000L;
		assertTrue(days >= 0 && days <= 6);
		long span = (DateUtil.GetEndDate(start).getTimeInMillis() - start.getTimeInMillis()) / 86400000L;
		assertEquals(41, span);
	}

	@Test
	public void reportTimesAreReadFromTheirStartAndCheckedAgainstNow() {
		long t = DateUtil.stringToDate("2026-12-14 08:30:00:00");
		assertEquals("2026-12-14 08:30", DateUtil.parseDate2Str(new java.util.Date(t), "yyyy-MM-dd HH:mm"));
		assertEquals(0, DateUtil.stringToDate("昨天"));
		assertTrue(DateUtil.IsValid(System.currentTimeMillis() - 4 * 60000L, 5));
		assertFalse(DateUtil.IsValid(System.currentTimeMillis() - 6 * 60000L, 5));
	}

	@Test
	public void attachmentsOpenByTheirTypeAndSize() throws Exception {
		assertEquals("image/jpeg", Tools.getMIMEType("现场.JPG"));
		assertEquals("application/pdf", Tools.getMIMEType("a.b.pdf"));
		assertEquals("*/*", Tools.getMIMEType("readme"));
		assertEquals("*/*", Tools.getMIMEType("x.unknownext"));
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[1234]);
		}
		assertEquals(1234, FileUtils.fileSize(f.getPath()));
		assertEquals(0, FileUtils.fileSize(f.getPath() + ".missing"));
	}
}
