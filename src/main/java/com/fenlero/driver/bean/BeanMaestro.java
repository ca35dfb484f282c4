package com.fenlero.driver.bean;

/**
 * Row of the master table GRMaestro (table code, id, description, value, url).
 */
public class BeanMaestro {

    private String codTabla;
    private int id;
    /**
     * English name, unlike the Spanish descripcion of the other masters.
     */
    private String description;
    private String value;
    private String url;

    public String getCodTabla() {
        return codTabla;
    }

    public void setCodTabla(String codTabla) {
        this.codTabla = codTabla;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
