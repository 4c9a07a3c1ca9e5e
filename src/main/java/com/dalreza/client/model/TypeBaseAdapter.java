package com.dalreza.client.model;

import com.google.gson.TypeAdapter;

/**
 * Base of the Gson type adapters handed to JsonUtil.getTypeGson for JSON whose shape the
 * field-by-field mapping cannot read; a subclass reads and writes one type.
 */
public abstract class TypeBaseAdapter<T> extends TypeAdapter<T> {
}
