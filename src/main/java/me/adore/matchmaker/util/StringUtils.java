/*
 * Static text helpers: validating phone numbers and codes with regular expressions, stripping
 * characters, shortening and decoding strings, formatting timestamps, and rewriting image URLs for
 * resizing. Others read a JSON stream and hand text to the clipboard or to the SMS app.
 * isValidPhone and isFourDigitCode share the private matches, which compiles the pattern on each
 * call and requires the whole input to match. sendSms uses isValidPhone to decide whether to fill
 * in a recipient.
 */
package me.adore.matchmaker.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.adore.matchmaker.App;
import me.adore.matchmaker.image.DisplayOptions;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.view.toast.Toaster;

import org.json.JSONObject;

public class StringUtils {
	
	
	/**
	 * Matches each single carriage return or line feed, so a CRLF pair is removed as two matches.
	 */
	public static final Pattern NEWLINE_PATTERN = Pattern.compile("\\r|\\n");
	
	
	/**
	 * 验证手机号码是否合法
	 */
	public static boolean isValidPhone(String str, boolean mobile) {
		// Mobile mode needs exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more;
		// otherwise any run of 6 to 12 digits passes.
		String regEx = !mobile ? "[0-9]{6,12}"
				: "^[1]{1}[34578]{1}[0-9]{9}$";
		return matches(regEx, str);
	}
	
	/**
	 * java 去掉4字节编码的字符
	 */
	public static String removeSurrogates(final String str) {
		// Surrogate code units encode characters outside the Basic Multilingual Plane, such as
		// most emoji, which take four bytes in UTF-8; every one is removed, paired or lone.
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		return str.replaceAll(
				"[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "");
	}
	
	/**
	 * 当url长度超过220截断拼接
	 */
	public static String abbreviateUrl(String url) {
		// For example, a length of 300 keeps the first 100 and the last 120 characters, giving
		// 220. Null and length <= 220 are returned unchanged.
		if (url != null && url.length() > 220) {
			url = url.substring(0, 100)
					+ url.substring(url.length() - 120, url.length());
		}
		return url;
	}
	
	public static CharSequence removeNewlines(CharSequence str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		final Matcher m = NEWLINE_PATTERN.matcher(str);
		return m.replaceAll("");
	}
	
	public static String decodeTruncated(final byte[] bytes,
										 final int bytesRead, final String charset) {
		// A count larger than the array gives an empty string, as does an unknown charset name,
		// since Charset.forName throws an IllegalArgumentException subtype.
		if (bytesRead <= bytes.length) {
			// The charset's decoder stops before a last character whose bytes are not all read, so
			// that character is left out. For example, in UTF-8 {0x41, 0xE4} gives "A", while the
			// three bytes of "中" give "中".
			try {
				CharBuffer chars = CharBuffer.allocate(bytesRead);
				Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
						.onUnmappableCharacter(CodingErrorAction.REPLACE)
						.decode(ByteBuffer.wrap(bytes, 0, bytesRead), chars, false);
				// Flip switches the buffer from writing to reading, so toString returns just the
				// decoded characters.
				chars.flip();
				return chars.toString();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public static boolean isChineseChar(char c) {
		// Covers the CJK Unified Ideographs from U+4E00 through U+9FA5; Chinese punctuation and
		// the extension blocks fall outside it.
		return (c >= 0x4E00 && c <= 0x9FA5);
	}
	
	public static boolean isFourDigitCode(String code) {
		// Amounts to exactly four ASCII digits, for example 0427; three or five digits fail.
		String regEx = "^[0-9]{1}[0-9]{2}[0-9]{1}$";
		return matches(regEx, code);
	}
	
	private static boolean matches(String reg, String input) {
		return Pattern.compile(reg).matcher(input).matches();
	}
	
	/**
	 * 时间转换
	 */
	public static String formatDateTime(long time) {
		return formatDate(time, "yyyy.M.dd HH:mm:ss");
	}
	
	public static String formatDateChinese(long time) {
		return formatDate(time, "M月dd日");
	}
	
	public static String formatDate(long time, String pattern) {
		// A new formatter per call uses the default locale and time zone; in formatDateChinese's
		// pattern the month is unpadded while the day always has two digits.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(time));
	}
	
	public static boolean isHttpUrl(String url) {
		boolean result = false;
		if (url != null) {
			String str = url.toLowerCase();
			result = str.startsWith("http://") || str.startsWith("https://");
		}
		return result;
	}
	
	public static String buildImageUrl(String uri, int widthAndHeight) {
		return buildResizedImageUrl(uri, widthAndHeight, widthAndHeight, DisplayOptions.QUALITY);
	}
	
	public static String buildResizedImageUrl(String uri, int width, int height, int quality) {
		String newUri;
		if (TextUtils.isEmpty(uri)) {
			newUri = null;
		} else if (isHttpUrl(uri) && !uri.contains("?quality=")) {
			StringBuffer buffer = new StringBuffer(uri);
			int dotPos = buffer.lastIndexOf(".");
			// Only a dot in the last path segment starts an extension; one in the host does not.
			if (width > 0 && height > 0 && dotPos > buffer.lastIndexOf("/")) {
				// For example, width and height 100 with quality 80 turn a path ending in b.jpg
				// into b=100x100.jpg?quality=80.
				buffer.insert(dotPos, "=" + width + "x" + height);
			}
			buffer.append("?quality=").append(quality);
			newUri = buffer.toString();
		} else {
			newUri = uri;
		}
		return newUri;
	}
	
	public static JSONObject readJson(InputStream is) {
		JSONObject jsonObject = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int len = -1;
			// Reads the whole stream in 512-byte chunks and decodes it with the platform default
			// charset; any read or parse error returns null, and the stream is closed either way.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			
			String jsonString = new String(out.toByteArray());
			jsonObject = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DeviceUtils.closeQuietly(is);
		}
		return jsonObject;
	}
	
	public static void copyToClipboard(final String text) {
		final ClipboardManager clipboard = (ClipboardManager) App.appContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label and a single plain-text item.
		final ClipData clip = new ClipData(null, new String[]{"text/plain"}, new ClipData.Item(text));
		clipboard.setPrimaryClip(clip);
	}
	
	public static void sendSms(final BaseActivity activity, @NonNull final String baseSms, final String phone) {
		final Uri smsUri = Uri.parse("smsto:");
		final Intent sms = new Intent(Intent.ACTION_VIEW, smsUri);
		// The recipient is filled in only for a valid mobile number; otherwise the SMS app opens
		// with just the body.
		if (!TextUtils.isEmpty(phone) && StringUtils.isValidPhone(phone, true)) {
			sms.putExtra("address", phone);
		}
		sms.putExtra("sms_body", baseSms);
		sms.setType("vnd.android-dir/mms-sms");
		// Request code 1002 identifies the result in the activity; when no app can handle the
		// intent, an error toast is shown instead.
		if (DeviceUtils.isIntentAvailable(activity, sms)) {
			activity.startActivityForResult(sms, 1002);
			activity.zoomIn();
		} else {
			Toaster.showError("短信分享失败");
		}
	}
}
