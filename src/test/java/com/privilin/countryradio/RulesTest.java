/*
 * Calls the app's parsing and date helpers directly, with no screen. It covers ReadioParser on
 * JSON schedules, channel lists and an XML playbill, MapUtil's number conversion,
 * BaseActivity.getDate, and the error the service gives for an address that serves nothing.
 */
package com.privilin.countryradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.privilin.countryradio.entity.ReadioEntity;
import com.privilin.countryradio.exception.ErrorCode;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.parser.ReadioParser;
import com.privilin.countryradio.service.CountryRadioService;
import com.privilin.countryradio.utils.MapUtil;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The parsers, the date rules and the error answers that the jobs rest on. */
public class RulesTest extends AppTestBase {
	private final ReadioParser parser = new ReadioParser();

	@Test
	public void scheduleEndsAreStartPlusDurationAndOnlyCode000Succeeds() throws Exception {
		List<Map> programs = parser.executeToObject("{\"code\":\"000\",\"programs\":["
				+ "{\"start\":\"08:30:00\",\"duration\":\"00:45:00\"},"
				+ "{\"start\":\"23:30:00\",\"duration\":\"01:00:00\"}]}").getList();
		// 08:30 plus 45 minutes gives 09:15.
		assertEquals("09:15:00", programs.get(0).get("end"));
		// 23:30 plus one hour wraps to 00:30 rather than 24:30.
		assertEquals("00:30:00", programs.get(1).get("end"));
		assertNull(parser.executeToObject("{\"code\":\"001\",\"programs\":[]}").getList());
		// A numeric code gives a null list just as the string "001" does, so only the string "000"
		// yields programmes.
		assertNull(parser.executeToObject("{\"code\":0,\"programs\":[]}").getList());
		try {
			// Text that is not JSON throws a ServiceException whose message is the ErrorCode
			// constant.
			parser.executeToObject("服务繁忙");
			fail();
		} catch (ServiceException e) {
			assertEquals(ErrorCode.JOSN_PARSER_ERROR, e.getMessage());
		}
	}

	@Test
	public void channelListGivesChannel17OrNothing() throws Exception {
		// Channel 17 is picked even though it comes second in the list.
		Map channel = parser.executeToMap("{\"code\":\"000\",\"channels\":["
				+ "{\"channelId\":\"18\",\"programName\":\"a\"},{\"channelId\":\"17\",\"programName\":\"b\"}]}");
		assertEquals("b", channel.get("programName"));
		assertNull(parser.executeToMap("{\"code\":\"000\",\"channels\":[{\"channelId\":\"18\"}]}"));
		// A code other than "000" gives null even when channel 17 is present.
		assertNull(parser.executeToMap("{\"code\":\"500\",\"channels\":[{\"channelId\":\"17\"}]}"));
	}

	@Test
	public void wholeNumbersComeBackAsIntegers() {
		Map map = MapUtil.getSafeMapWhenInteger(Collections.singletonList(
				(Map) new com.google.gson.Gson().fromJson("{\"id\":17.0,\"rate\":1.5}", Map.class))).get(0);
		assertEquals(17, map.get("id"));
		assertEquals(1.5, map.get("rate"));
		assertEquals(Collections.emptyList(), MapUtil.getSafeMapWhenInteger(null));
	}

	@Test
	public void xmlPlaybillListsItsProgrammes() throws Exception {
		String xml = "<playbill><program><title>早安乡村</title><duration>03:00:00</duration>"
				+ "<canplay>1</canplay><playUrl>http://a/1.m3u8</playUrl></program>"
				+ "<program><title>田间地头</title></program></playbill>";
		List<ReadioEntity> list = parser.executeToObject(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getList();
		assertEquals(2, list.size());
		assertEquals(Arrays.asList("早安乡村", "03:00:00", "1", "http://a/1.m3u8"), Arrays.asList(
				list.get(0).getTitle(), list.get(0).getDuration(), list.get(0).getCanPlay(), list.get(0).getPlayUrl()));
		// The second programme has only a title; the other fields are not checked.
		assertEquals("田间地头", list.get(1).getTitle());
	}

	@Test
	public void pickedDatesNeedNoPaddingAndAnUnknownAddressIsANetworkError() throws Exception {
		// An unpadded month and day must parse to the same time as the padded form.
		assertEquals(BaseActivity.getDate("2015-01-05"), BaseActivity.getDate("2015-1-5"));
		try {
			// An address that answers with nothing must be reported as NETWORK_NOT_AVAILABLE.
			new CountryRadioService().getJsonConnector("http://api.radio.example/nothing.jspa");
			fail();
		} catch (ServiceException e) {
			assertEquals(ErrorCode.NETWORK_NOT_AVAILABLE, e.getMessage());
		}
	}
}
