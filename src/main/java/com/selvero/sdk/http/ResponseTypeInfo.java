package com.selvero.sdk.http;

import java.lang.reflect.Type;

/**
 * How a reply body is decoded. New style: the whole body is decoded into the given type. Old style:
 * the body is a JSON object and the named field of it is the data (no field name: the whole body as
 * generic JSON). An old-style call names no type, so HandlerBase takes it from the receiver parameter
 * of the calling handler method.
 */
public class ResponseTypeInfo {

    private final boolean oldStyle;

    private final String fieldName;

    private final Type type;

    private ResponseTypeInfo(boolean oldStyle, String fieldName, Type type) {
        this.oldStyle = oldStyle;
        this.fieldName = fieldName;
        this.type = type;
    }

    /**
     * New style: the type must be given here, and fieldName stays null.
     */
    public static ResponseTypeInfo newStyle(Type type) {
        return new ResponseTypeInfo(false, null, type);
    }

    /**
     * Old style with a field: type stays null and is taken from the handler's receiver parameter.
     */
    public static ResponseTypeInfo oldStyle(String fieldName) {
        return new ResponseTypeInfo(true, fieldName, null);
    }

    /**
     * Old style without a field: the whole body is decoded as generic JSON.
     */
    public static ResponseTypeInfo oldStyle() {
        return new ResponseTypeInfo(true, null, null);
    }

    public boolean isOldStyle() {
        return oldStyle;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Type getType() {
        return type;
    }
}
