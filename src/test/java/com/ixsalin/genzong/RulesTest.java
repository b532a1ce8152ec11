/*
 * Checks, with no screen flow, how CodeManage.codeManage acts on reply codes, how StringUtil
 * validates phone numbers, passwords and ID card numbers, and how it unwraps a JSON reply wrapped
 * in XML.
 */
package com.ixsalin.genzong;

import android.app.Activity;

import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.CodeManage;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules every screen's replies and inputs rest on. */
public class RulesTest extends AppTest {

    @Test
    public void replyCodesToastCloseOrHandTheReplyBack() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // Code 1: the data object comes back as a string and the message is toasted.
        assertEquals("{\"a\":1}", CodeManage.codeManage("{\"code\":1,\"message\":\"ok\",\"data\":{\"a\":1}}", screen));
        assertEquals("ok", lastToast());
        String raw = "{\"code\":46,\"message\":\"用户不存在\"}";
        // Code 46 hands the raw reply back unchanged and leaves the screen open.
        assertEquals(raw, CodeManage.codeManage(raw, screen));
        assertFalse(screen.isFinishing());

        // Code 44 toasts a fixed text rather than the server message, and finishes the screen.
        CodeManage.codeManage("{\"code\":44,\"message\":\"此族群保存失败\"}", screen);
        assertEquals("此族群保存失败或者已经解散，请重试", lastToast());
        assertTrue(screen.isFinishing());

        UserBean user = new UserBean();
        user.setFamily_id(7);
        // The UserBean cached under the key UserBean starts at family 7, so a 0 afterwards shows
        // that code 61 cleared it.
        ACache.get(screen).put("UserBean", user);
        CodeManage.codeManage("{\"code\":61,\"message\":\"您已不在该族群\"}", screen);
        assertEquals(0, ((UserBean) ACache.get(screen).getAsObject("UserBean")).getFamily_id());
    }

    @Test
    public void inputChecksAndReplyUnwrapping() {
        // Mobile numbers need 11 digits starting with 1; ten digits or a leading 2 fail.
        assertTrue(StringUtil.isMobileNO("13800000000"));
        assertFalse(StringUtil.isMobileNO("1380000000"));
        assertFalse(StringUtil.isMobileNO("23800000000"));
        assertTrue(StringUtil.isPassword("abc123"));
        assertFalse(StringUtil.isPassword("abc12"));
        assertFalse(StringUtil.isPassword("abc 123"));
        assertTrue(StringUtil.isCard("11010119900307123X"));
        assertFalse(StringUtil.isCard("1101011990"));
        // The string element's wrapper is dropped, and &lt; and &amp; are unescaped to < and &.
        assertEquals("{\"t\":\"a<b&c\"}", StringUtil.xmlToJson("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<string xmlns=\"http://tempuri.org/\">{\"t\":\"a&lt;b&amp;c\"}</string>"));
    }
}
