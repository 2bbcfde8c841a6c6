/*
 * Reads a "login" element, which must be the parser's current start tag, into a User, keeping the
 * text of its "date" and "valide" children and skipping any other child.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.User;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserParser extends XMLParser<User> {

   @Override
   public User readDatas(final XmlPullParser parser) throws XmlPullParserException, IOException {
      final User user = new User();
      parser.require(XmlPullParser.START_TAG, ns, "login");
      // Stops at the login element's own end tag, which relies on skip consuming unknown children
      // whole.
      while (parser.next() != XmlPullParser.END_TAG) {
         if (parser.getEventType() != XmlPullParser.START_TAG) {
            continue;
         }
         final String name = parser.getName();
         if (name.equals("date")) {
            user.setDate(readValue(parser, "date"));
         } else if (name.equals("valide")) {
            user.setValidity(readValue(parser, "valide"));
         } else {
            skip(parser);
         }

      }
      return user;
   }
}
