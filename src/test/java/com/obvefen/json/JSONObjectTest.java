package com.obvefen.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Collections;

public class JSONObjectTest {

	@Test
	public void createGivesNullForNullOrBadText() {
		assertNull(JSONObject.create(null));
		assertNull(JSONObject.create("{not json"));
		assertNull(JSONObject.create("[1, 2]"));
		assertEquals("b", JSONObject.create("{\"a\":\"b\"}").getString("a"));
	}

	@Test
	public void missingKeysGiveNullOrZero() {
		JSONObject json = JSONObject.create("{}");
		assertNull(json.getString("x"));
		assertNull(json.getJSONObject("x"));
		assertNull(json.getInteger("x"));
		assertNull(json.getLongObj("x"));
		assertNull(json.getArray("x", String.class));
		assertEquals(0, json.getInt("x"));
		assertFalse(json.has("x"));
	}

	@Test
	public void integerAndLongObjectsOnlyForValuesHeldAsThatType() {
		JSONObject json = JSONObject.create("{\"small\":7,\"big\":10000000000,\"text\":\"7\"}");
		assertEquals(Integer.valueOf(7), json.getInteger("small"));
		assertNull(json.getInteger("big"));
		assertNull(json.getInteger("text"));
		assertEquals(Long.valueOf(10000000000L), json.getLongObj("big"));
		assertNull(json.getLongObj("small"));
		assertEquals(7, json.getInt("text"));
	}

	@Test
	public void arraysOfStringsAndOfWrappedObjectsAndNullForMixed() {
		JSONObject json = JSONObject.create("{\"names\":[\"a\",\"b\"],\"people\":[{\"n\":\"x\"},{\"n\":\"y\"}],\"mixed\":[\"a\",1]}");
		assertArrayEquals(new String[] { "a", "b" }, json.getArray("names", String.class));
		JSONObject[] people = json.getArray("people", JSONObject.class);
		assertEquals("y", people[1].getString("n"));
		assertNull(json.getArray("mixed", String.class));
	}

	@Test
	public void namesIsNullOnAnEmptyObject() {
		assertNull(JSONObject.create().names());
		JSONObject json = JSONObject.create();
		json.put("only", 1);
		assertArrayEquals(new String[] { "only" }, json.names());
	}

	@Test
	public void putOfAWrapperStoresTheInnerObject() {
		JSONObject inner = JSONObject.create("{\"k\":\"v\"}");
		JSONObject outer = JSONObject.create();
		outer.put("inner", (Object) inner);
		outer.put(Collections.singletonMap("mapped", inner));
		assertSame(inner.toJSONObject(), outer.getObject("inner"));
		assertSame(inner.toJSONObject(), outer.getObject("mapped"));
		assertEquals("v", outer.getJSONObject("inner").getString("k"));
	}
}
