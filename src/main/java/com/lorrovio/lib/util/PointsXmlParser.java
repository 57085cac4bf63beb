/*
 * Parses an XML document of coordinates into ChartPoint objects scaled to the screen. A points
 * element sets an x offset and a scale from its first two attributes. Each point element then
 * reads x and y from its first two attributes and is emitted as ((x + offsetX) * s, y * s), where
 * s is the caller's scale times the screen factor times the tag scale.
 */
package com.lorrovio.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.lorrovio.lib.widget.animation.ChartPoint;

public class PointsXmlParser {
	
	/**
	 * offsetX and scale are static, so point elements that come before any points element use
	 * values left over from the previous call.
	 */
	private static float offsetX = 0;
	private static float scale = 1.0f; //总缩放倍率
	/**
	 * Screen width divided by 720; for example, a 1080-pixel width gives 1.5.
	 */
	private final static float baseScale = ScreenUtils.getScreenWidth() / 720f; //默认缩放
	
	public static List<ChartPoint> parsePoints(InputStream inputStream, float scale) throws XmlPullParserException, IOException {
		scale *= baseScale;
		List<ChartPoint> data = new ArrayList<ChartPoint>();

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(inputStream, "utf-8");
        
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("points")) {
					// Attributes are read by position, not by name, so their order in the XML
					// matters.
					float tagOffsetX = Float.valueOf(parser.getAttributeValue(0));
					float tagScale = Float.valueOf(parser.getAttributeValue(1));
					offsetX = tagOffsetX;
					PointsXmlParser.scale = scale * tagScale;
				} else if(name.equals("point")) {
					String x = parser.getAttributeValue(0);
					String y = parser.getAttributeValue(1);
					// Example: caller scale 1 on a 1080-pixel screen with tag offset 10 and tag
					// scale 2 gives s = 3, so point (5, 4) becomes (45, 12).
					data.add(new ChartPoint((Float.valueOf(x) + offsetX - 0f) * PointsXmlParser.scale,
							Float.valueOf(y) * PointsXmlParser.scale));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
            }
        }

        return data;
	}
}
