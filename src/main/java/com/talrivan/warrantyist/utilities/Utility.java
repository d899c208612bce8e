package com.talrivan.warrantyist.utilities;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsCategory;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;

public class Utility {

	private static final String TAG = "Utility";

	private static long lastTimeStamp;

	/**
	 * Reads a column of the current row as text. A NULL value or an unknown column name gives "".
	 */
	public static String GetColumnValue(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		if (index < 0 || cursor.isNull(index)) {
			return "";
		}
		return cursor.getString(index);
	}

	/**
	 * Reads a value from the default SharedPreferences, "" when it was never written.
	 */
	public static String GetID(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/**
	 * A JSON null gives "" instead of the text "null".
	 */
	public static String GetStringFromJson(JSONObject object, String key) throws JSONException {
		return object.isNull(key) ? "" : object.getString(key);
	}

	/**
	 * Reformats a date text. Input that does not match the from pattern (including "" and null)
	 * is returned unchanged.
	 */
	private static String convertDate(String date, String from, String to) {
		try {
			SimpleDateFormat fromFormat = new SimpleDateFormat(from);
			fromFormat.setLenient(false);
			return new SimpleDateFormat(to).format(fromFormat.parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * dd-MM-yyyy (as the date pickers show it) to yyyy-MM-dd. A value already in yyyy-MM-dd does
	 * not parse and so passes through unchanged.
	 */
	public static String getDateInYYYYMMDDFormat(String date) {
		return convertDate(date, "dd-MM-yyyy", "yyyy-MM-dd");
	}

	/**
	 * Stored yyyy-MM-dd to dd-MM-yyyy for the date buttons.
	 */
	public static String getDateInDDMMYYYYFormat(String date) {
		return convertDate(date, "yyyy-MM-dd", "dd-MM-yyyy");
	}

	/**
	 * Stored yyyy-MM-dd to display text such as "05 Mar 2015".
	 */
	public static String getDateInDDMMMYYYYFormat(String date) {
		return convertDate(date, "yyyy-MM-dd", "dd MMM yyyy");
	}

	/**
	 * The yyyy-MM-dd start date plus the given number of months, as zero-padded yyyy-MM-dd. A
	 * start date or month count that does not parse gives "".
	 */
	public static String getEndDate(String startDate, String months) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(startDate));
			calendar.add(Calendar.MONTH, Integer.parseInt(months.trim()));
			return format.format(calendar.getTime());
		} catch (Exception e) {
			Log.e(TAG, "getEndDate Exception >>" + e.toString());
			return "";
		}
	}

	/**
	 * R.string.expired when the yyyy-MM-dd end date is before today, R.string.renewal when it
	 * falls within the next 30 days (today included), R.string.active otherwise. An end date that
	 * does not parse counts as active.
	 */
	public static int getStatus(String endDate) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			Date end = format.parse(endDate);
			Calendar today = Calendar.getInstance();
			today.setTime(format.parse(format.format(today.getTime())));
			if (end.before(today.getTime())) {
				return R.string.expired;
			}
			today.add(Calendar.DAY_OF_MONTH, 30);
			if (end.before(today.getTime())) {
				return R.string.renewal;
			}
		} catch (Exception e) {
			Log.e(TAG, "getStatus Exception >>" + e.toString());
		}
		return R.string.active;
	}

	/**
	 * The colour for a status string id from getStatus.
	 */
	public static int getColorCode(Context context, int status) {
		int color = R.color.status_active;
		if (status == R.string.renewal) {
			color = R.color.status_renewal;
		} else if (status == R.string.expired) {
			color = R.color.status_expired;
		}
		return context.getResources().getColor(color);
	}

	/**
	 * Reminder label to the number of days before the end date, in display order.
	 */
	public static LinkedHashMap<String, String> getReminderArray() {
		LinkedHashMap<String, String> reminders = new LinkedHashMap<String, String>();
		reminders.put("On the end date", "0");
		reminders.put("1 day before", "1");
		reminders.put("1 week before", "7");
		reminders.put("2 weeks before", "14");
		reminders.put("1 month before", "30");
		return reminders;
	}

	/**
	 * The label getReminderArray gives the value, or null for a value it does not hold.
	 */
	public static String getKeyForReminder(String value) {
		for (Map.Entry<String, String> entry : getReminderArray().entrySet()) {
			if (entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}

	public static String md5(String text) throws Exception {
		return hexDigest("MD5", text);
	}

	/** Lower-case hex of the digest of text's UTF-8 bytes. */
	private static String hexDigest(String algorithm, String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * SHA-256 hex of the user id and the passcode: the local user table keeps this in place of the
	 * passcode, and a typed passcode is checked against it offline.
	 */
	public static String hashPassword(String userId, String password) {
		try {
			return hexDigest("SHA-256", userId + ":" + password);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Base64 (no line breaks) of the bitmap compressed as JPEG.
	 */
	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap RGB565toARGB888(Bitmap img) {
		return img.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Box-blurs a quarter-size ARGB_8888 copy of src (which may be RGB_565 and reused by its
	 * owner) and shows it in target.
	 */
	public static void blur(Context context, Bitmap src, ImageView target) {
		Bitmap bitmap = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 4),
				Math.max(1, src.getHeight() / 4), true).copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = blurPass(blurPass(pixels, w, h, 1, 0), w, h, 0, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		target.setImageBitmap(bitmap);
	}

	/**
	 * Averages each pixel with its neighbours within 4 pixels along (dx, dy).
	 */
	private static int[] blurPass(int[] in, int w, int h, int dx, int dy) {
		int[] out = new int[in.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = -4; k <= 4; k++) {
					int xx = x + k * dx;
					int yy = y + k * dy;
					if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
						int c = in[yy * w + xx];
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
				}
				out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}

	/**
	 * Stretches a landscape source to newWidth x newHeight and a portrait one to the box turned
	 * upright (newHeight x newWidth).
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth;
		float scaleHeight;
		if (width > height) {
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
		} else {
			scaleWidth = ((float) newHeight) / width;
			scaleHeight = ((float) newWidth) / height;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}

	/**
	 * Seconds since 1970 as digits, so it fits an int until 2038. Each call returns a larger value
	 * than the one before, so several ids made within a second still differ.
	 */
	public static synchronized String getCurrentTimeStamp() {
		lastTimeStamp = Math.max(System.currentTimeMillis() / 1000, lastTimeStamp + 1);
		return String.valueOf(lastTimeStamp);
	}

	/**
	 * Groups the module's records under the Active, Expiring and Expired headers.
	 */
	public static ClsCategory getSelectByStatus(Context context, int categoryId, String search) {
		ClsCategory clsCategory = new ClsCategory();
		clsCategory.setCategoryType(categoryId);
		int[] statuses = { R.string.active, R.string.renewal, R.string.expired };
		for (int status : statuses) {
			clsCategory.addToCategoryList(context.getString(status),
					getRecords(context, categoryId, status, null, search));
		}
		return clsCategory;
	}

	/**
	 * Groups the module's records under its category names, the comma separated list stored in the
	 * default SharedPreferences under the text of categoryId.
	 */
	public static ClsCategory getSelectByCategory(Context context, int categoryId, String search) {
		ClsCategory clsCategory = new ClsCategory();
		clsCategory.setCategoryType(categoryId);
		String names = PreferenceManager.getDefaultSharedPreferences(context).getString(
				context.getString(categoryId), "");
		for (String name : names.split(",")) {
			if (name.length() > 0) {
				clsCategory.addToCategoryList(name, getRecords(context, categoryId, 0, name, search));
			}
		}
		return clsCategory;
	}

	/**
	 * The records of the module categoryId with the given status or, when category is not null,
	 * in that category.
	 */
	private static List<Object> getRecords(Context context, int categoryId, int status, String category,
			String search) {
		List<Object> records = new ArrayList<Object>();
		if (categoryId == R.string.amc_category) {
			TblAmcAdapter adapter = new TblAmcAdapter(context);
			adapter.open();
			records.addAll(category == null ? adapter.GetAMCByStatus(status, search)
					: adapter.GetAmcByCategory(category, search));
			adapter.close();
		} else if (categoryId == R.string.document_category) {
			TblDocumentAdapter adapter = new TblDocumentAdapter(context);
			adapter.open();
			records.addAll(category == null ? adapter.GetDocumentByStatus(status, search)
					: adapter.GetDocumentByCategory(category, search));
			adapter.close();
		} else if (categoryId == R.string.license_category) {
			TblLicenseAdapter adapter = new TblLicenseAdapter(context);
			adapter.open();
			records.addAll(category == null ? adapter.GetLicenceByStatus(status, search)
					: adapter.GetLicenceByCategory(category, search));
			adapter.close();
		} else if (categoryId == R.string.service_category) {
			TblServiceAdapter adapter = new TblServiceAdapter(context);
			adapter.open();
			records.addAll(category == null ? adapter.GetServiceByStatus(status, search, context)
					: adapter.GetServiceByCategory(category, search));
			adapter.close();
		} else if (categoryId == R.string.warranty_category) {
			TblWarrantyAdapter adapter = new TblWarrantyAdapter(context);
			adapter.open();
			records.addAll(category == null ? adapter.GetWarrantyByStatus(status, search)
					: adapter.GetWarrantyByCategory(category, search));
			adapter.close();
		}
		return records;
	}

	public static boolean isValidEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isValidPhoneNumber(String phone) {
		return Patterns.PHONE.matcher(phone).matches();
	}

	/**
	 * ACTION_CALL dials directly and needs the CALL_PHONE permission.
	 */
	public static void makeACallToNumber(Context context, String phone) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + phone));
		context.startActivity(callIntent);
	}

	public static void sendEmailToEmailAddress(Context context, String email) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	/**
	 * Safe from any thread and with any Context: the dialog is posted to the main thread and shown
	 * only when the context is an Activity that is not finishing.
	 */
	public static void showAlertDialog(final Context context, final String title, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					new AlertDialog.Builder(context).setTitle(title).setMessage(message)
							.setPositiveButton("OK", null).show();
				}
			}
		});
	}
}
