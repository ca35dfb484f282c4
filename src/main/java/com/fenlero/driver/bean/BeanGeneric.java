package com.fenlero.driver.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * General request and reply: a single value, a map of named string values (query or body
 * parameters such as idConductor, or reply entries such as SERVICE_NAME) and an untyped list
 * whose items callers re-read as their own bean type.
 */
public class BeanGeneric extends HttpResponseBean {

    private String value;
    /**
     * Starts empty, so containsKey and get can be called on a bean built or parsed without values.
     * setValues keeps a copy of the map it is given.
     */
    private HashMap<String, String> values = new HashMap<>();
    /**
     * Items arrive as plain JSON objects (Gson maps); null until set or parsed.
     */
    private List<Object> list;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
