/*
 * Checks two rules of the JSON object builder. Adding a null value keeps the key as JSON null, and
 * that null survives a round trip through org.json. Adding a value without a key is refused with
 * IllegalArgumentException.
 */
package com.velvera.dustbuster.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class DustbusterJsonObjectTest {

    @Test
    public void nullValuesKeepTheirKeyAsJsonNull() throws Exception {
        DustbusterJsonObject json = new DustbusterJsonObject();
        json.add("label", null);
        json.add("action", "tap");

        assertTrue(json.has("label"));
        assertTrue(json.isNull("label"));
        assertEquals(JSONObject.NULL, new JSONObject(json.toString()).get("label"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anObjectRefusesAValueWithoutKey() throws Exception {
        new DustbusterJsonObject().add("orphan");
    }
}
