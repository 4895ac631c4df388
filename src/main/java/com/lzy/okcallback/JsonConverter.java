/*
 * Reads the whole response body once, checks its "code" field with org.json, and then either
 * builds a failure object by hand or lets GsonHelper map the full text onto the target type. Codes
 * 200 and 1, and every type other than SimpleResponse or LzyResponse<...>, go straight to Gson. A
 * missing code reads as 0 and so counts as a failure.
 */
package com.lzy.okcallback;

import android.text.TextUtils;

import com.zallarix.util.JsonUtil;
import com.google.gson.Gson;

import convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

public class JsonConverter<T> implements Converter<T> {
    protected Type type;
    protected Gson gson;

    public void setType(Type type) {
        this.type = type;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        // JsonCallback sets type before calling. Without it, this lookup works only for a subclass
        // such as new JsonConverter<Foo>(){}, because a plain instance's superclass is Object.
        if (type == null) {
            Type genType = getClass().getGenericSuperclass();
            Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
            type = types[0];
        }
        String responseStr = response.body().string();

        JSONObject json = new JSONObject(responseStr);
        int code = json.optInt("code");
        String desc = json.optString("desc");

        // Codes other than 200 and 1 are failures
        if (code != 200 && code != 1) {
            // This is an identity check, so subclasses of SimpleResponse take the Gson path. For
            // {"code":401,"desc":"x"} it returns code 401, desc "x" and time 0.
            if (type == SimpleResponse.class) {
                SimpleResponse simpleResponse = new SimpleResponse();
                simpleResponse.setCode(code);
                simpleResponse.setDesc(desc);
                return (T) simpleResponse;
            } else if (type instanceof ParameterizedType) {
                Type rawType = ((ParameterizedType) type).getRawType();
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                if (rawType == LzyResponse.class) {
                    String msg = json.optString("msg");
                    if (types != null && types.length > 0
                            && JsonUtil.getJsonType(msg) != JsonUtil.JSON_TYPE.JSON_TYPE_ERROR) {
                        return GsonHelper.fromJson(gson, responseStr, type);
                    } else {
                        // desc is used when it is non-empty; otherwise msg becomes the
                        // description.
                        LzyResponse lzy = new LzyResponse();
                        lzy.setCode(code);
                        lzy.setDesc(!TextUtils.isEmpty(desc) ? desc : msg);
                        return (T) lzy;
                    }
                }
            }
        }
        T t = GsonHelper.fromJson(gson, responseStr, type);
        response.close();
        return t;
    }
}
