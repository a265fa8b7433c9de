// Stand-in for MoEngage's com.moengage.core.Properties (the MoEngage SDK is not served on Maven Central): only the calls the app makes. Keeps the attributes in memory.
package com.moengage.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Properties {
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    /** Blank names and null values are dropped, as the SDK does. */
    public Properties addAttribute(String attributeName, Object attributeValue) {
        if (attributeName != null && !attributeName.trim().isEmpty() && attributeValue != null) {
            attributes.put(attributeName, attributeValue);
        }
        return this;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
