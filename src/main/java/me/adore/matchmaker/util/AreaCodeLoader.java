/*
 * Reads the bundled asset json/area_code.json into one flat list of AreaCode entries sorted by
 * code. Each top-level key of the JSON object names a group whose value is an array of objects
 * with code and name fields, and all groups are merged together. Any exception is printed and the
 * list collected so far is returned, so callers get an empty or partial list rather than null.
 */
package me.adore.matchmaker.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import me.adore.matchmaker.model.entity.AreaCode;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaCodeLoader {

  public static ArrayList<AreaCode> loadAreaCodes(Context context) {
    ArrayList<AreaCode> codes = new ArrayList<>();
    try {
      InputStream is = context.getAssets().open("json/area_code.json");

      JSONObject json = StringUtils.readJson(is);
      if (json != null) {
        Iterator it = json.keys();
        // Empty keys are skipped, so they never reach getJSONArray.
        ArrayList<String> levels = new ArrayList<>();
        // 遍历
        if(it != null) {
          while (it.hasNext()){
            String next = (String)it.next();
            if(!TextUtils.isEmpty(next)) {
              levels.add(next);
            }
          }
        }
        for (String level : levels) {
          // getJSONArray throws when a key's value is not an array, which ends loading through the
          // catch below.
          JSONArray jsonCodes = json.getJSONArray(level);
          if (jsonCodes != null && jsonCodes.length() > 0) {
            for (int i=0; i < jsonCodes.length(); i++) {
              JSONObject jc = jsonCodes.optJSONObject(i);
              AreaCode code = new AreaCode();
              // optString yields an empty string when a field is absent.
              code.setCode(jc.optString("code"));
              code.setName(jc.optString("name"));
              codes.add(code);
            }
          }
        }
        // Codes compare as strings, so the order is lexicographic: "100" sorts before "20".
        Collections.sort(codes, new Comparator<AreaCode>() {
          @Override
          public int compare(AreaCode lhs, AreaCode rhs) {
            return lhs.getCode().compareTo(rhs.getCode());
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return codes;
  }
}
