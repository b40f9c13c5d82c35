package com.pelnelio.tianyi.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.PhotoTemplateList;

import org.json.JSONException;
import org.junit.Test;

public class PhotoTemplateObjectTest {

	@Test
	public void templateListReadsItsTemplatesAndFlags() throws Exception {
		PhotoTemplateList list = PhotoTemplateObject.getWPhotoTemplateList("{\"ret\":0,\"retMsg\":\"ok\",\"phototemplate\":["
				+ "{\"id\":\"7\",\"title\":\"门店\",\"photo_num\":3,\"isGPS\":\"是\",\"isReply\":\"否\"},"
				+ "{\"id\":\"8\",\"title\":\"巡店\",\"isGPS\":\"yes\",\"issendorders\":\"是\"}]}");
		assertEquals(0, list.getResult_().getRet_());
		assertEquals(2, list.getList_().size());
		PhotoTemplate first = list.getList_().get(0);
		assertEquals("门店", first.getTitle_());
		assertEquals(3, first.getPhoto_num_());
		assertTrue(first.isGPS_());
		assertFalse(first.isReplay_());
		PhotoTemplate second = list.getList_().get(1);
		assertEquals(0, second.getVideo_length_());
		assertFalse(second.isGPS_());
		assertTrue(second.isSendOrder_());
	}

	@Test
	public void missingRetIsAFailure() throws Exception {
		PhotoTemplateList list = PhotoTemplateObject.getWPhotoTemplateList("{}");
		assertEquals(-1000, list.getResult_().getRet_());
		assertEquals(null, list.getList_());
	}

	@Test(expected = JSONException.class)
	public void textThatIsNotJsonIsRejected() throws Exception {
		PhotoTemplateObject.getWPhotoTemplateList("<html>");
	}
}
