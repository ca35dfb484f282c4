/*
 * Mutable description of one map zone: a numeric id, a name, fill and stroke colours and an
 * integer stroke width. Its vertices are not held here; BeanZonaPunto carries an idZona of the
 * same kind.
 */
package com.fenlero.driver.bean.zona;

/**
 * Zone drawn on the map, stored in GRZona.
 */
public class BeanZona {

    private int idZona;
    private String descripcion;
    /**
     * Both colours are kept as text exactly as set; nothing here parses or checks their format.
     */
    private String fillColor;
    private String strokeColor;
    /**
     * Stroke width as an int, 0 until set.
     */
    private int strokeSize;

    public int getIdZona() {
        return idZona;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }
}
