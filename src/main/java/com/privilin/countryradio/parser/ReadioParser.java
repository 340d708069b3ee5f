/*
 * Turns radio server responses into results: an XML program list into ReadioEntity objects, a JSON
 * schedule into maps with a computed end time, and a JSON channel list into the one channel
 * matching API_ID. Both JSON paths first pass the decoded Map through isSuccess and then take
 * their list through MapUtil.getSafeMapWhenInteger. Parse and read errors surface as
 * ServiceException.
 */
package com.privilin.countryradio.parser;

import android.util.Log;
import android.util.Xml;

import com.privilin.countryradio.entity.ReadioEntity;
import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.exception.ErrorCode;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.request.ApiConstant;
import com.privilin.countryradio.utils.DateUtils;
import com.privilin.countryradio.utils.JSONUtils;
import com.privilin.countryradio.utils.MapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadioParser extends BaseParser {
	@Override
	public ResultEntity<ReadioEntity> executeToObject(InputStream in) throws ServiceException {
		ResultEntity<ReadioEntity> r = new ResultEntity<ReadioEntity>();
	    // redio is created on START_DOCUMENT, which a pull parser reports first after setInput.
	    List<ReadioEntity> redio = null;
		// xml holds the program being filled between its start and end tags.
		ReadioEntity xml = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, ENCODE);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					redio = new ArrayList<ReadioEntity>();
					break;
				case XmlPullParser.START_TAG:
					// Tag names match case-insensitively, and each child's text is read with
					// nextText, which leaves the parser on that child's end tag.
					if (parser.getName().equalsIgnoreCase("program")) {
						xml = new ReadioEntity();						
					}
					if (parser.getName().equalsIgnoreCase("duration")) {
						xml.setDuration(parser.nextText());
					}
					if (parser.getName().equalsIgnoreCase("title")) {
						xml.setTitle(parser.nextText());
					}
					if (parser.getName().equalsIgnoreCase("canplay")) {
						xml.setCanPlay(parser.nextText());
					}
					if (parser.getName().equalsIgnoreCase("cid")) {
						xml.setCid(parser.nextText());
					}
					if (parser.getName().equalsIgnoreCase("mediaType")) {
						xml.setMediaType(parser.nextText());
					}
					if (parser.getName().equalsIgnoreCase("loadUrl")) {
						xml.setLoadUrl(parser.nextText());
					}
					if (parser.getName().equalsIgnoreCase("playUrl")) {
						xml.setPlayUrl(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					// A program is added only on its closing tag, so
					// <program><title>A</title></program> yields one entity titled A; xml is then
					// cleared for the next program.
					if (parser.getName().equalsIgnoreCase("program")
							&& xml != null) {
						redio.add(xml);
						xml = null;
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Malformed XML maps to ErrorCode.JOSN_PARSER_ERROR and read failures map to
			// NETWORK_NOT_AVAILABLE.
			throw new ServiceException(ErrorCode.JOSN_PARSER_ERROR, e);
		} catch (IOException e) {
			throw new ServiceException(ErrorCode.NETWORK_NOT_AVAILABLE, e);
		} finally {
			try {
				// The stream is closed on every path, and a failure to close is only printed, not
				// thrown.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		r.setList(redio);
		Log.i("redio", "redio--"+redio);
        return r;
	}

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public ResultEntity executeToObject(String data) throws ServiceException {
        ResultEntity r = new ResultEntity();
        Map resultMap = JSONUtils.fromJson(data, Map.class);
        // If the code check fails, the result comes back with no list set.
        if (isSuccess(resultMap)) {
            List<Map> list = MapUtil.getSafeMapWhenInteger((List)resultMap.get("programs"));
		    for (int i = 0; i < list.size(); i++) {
		        Map<String,String> tempMap = list.get(i);
		        // end is start plus duration: both are converted with DateUtils.getLongFromHour,
		        // the sum is formatted back with getStrHourFromlong, and the value is stored in
		        // the same map under "end".
		        String start = tempMap.get("start").toString();
		        String duration = tempMap.get("duration").toString();
		        long starttemp = DateUtils.getLongFromHour(start);
		        long durationtemp = DateUtils.getLongFromHour(duration);
		        long endTemp =starttemp+durationtemp;
		        String end = DateUtils.getStrHourFromlong(endTemp);
		        tempMap.put("end", end);
		    }
		    r.setList(list);
		    return r;
        }
	    return r;
    }

    
	public static boolean isSuccess(Map data) {
		// Only a value equal to the String "000" counts as success, so a non-String code such as a
		// number fails.
		if (data == null || data.equals("")) {
			return false;
		}
		return "000".equals(data.get("code"));
	}

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Map executeToMap(String data) throws ServiceException {
        Map resultMap = JSONUtils.fromJson(data, Map.class);
        if (isSuccess(resultMap)) {
            // This method reads the "channels" list, where the JSON executeToObject reads
            // "programs".
            List<Map> listMaps = MapUtil.getSafeMapWhenInteger((List)resultMap.get("channels"));
            for (int i = 0; i < listMaps.size(); i++) {
                // Returns the first channel whose channelId is the string ApiConstant.API_ID.
                // Returns null when nothing matches or the response failed.
                if (listMaps.get(i).get("channelId").equals(ApiConstant.API_ID)) {
                    return listMaps.get(i);
                }
            }
        }
        return null;
    }
}
