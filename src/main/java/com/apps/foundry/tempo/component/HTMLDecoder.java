/*
 * Wraps the Commons Text HTML 4 unescaper, so "&eacute;" gives é and "&#39;" an apostrophe; null
 * input gives null.
 */
package com.apps.foundry.tempo.component;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Turns HTML character entities, named and numeric, into their characters. Tags such as
 * &lt;br /&gt; stay as they are.
 */
public class HTMLDecoder {
	public static String decode(String html) {
		return StringEscapeUtils.unescapeHtml4(html);
	}
}
