package com.fenlero.driver.bean.direction;

import java.util.List;

/**
 * Google Directions reply, parsed with Gson. The field names are the keys of that JSON
 * (routes[].overview_polyline.points, routes[].legs[].distance.value). status is "OK" on success;
 * the caller also writes its own error text into it.
 */
public class DirectionResult {

    /**
     * Which of the returned routes to take. MINOR is the one with the shortest total distance.
     */
    public enum DirectionOverview {
        MINOR
    }

    public String status;
    /**
     * Null until parsed; with alternatives requested there may be several.
     */
    public List<Route> routes;

    /**
     * Returns the encoded overview polyline of the chosen route, or "" when there is no route
     * with a polyline.
     */
    public String getRouteOverviewDistance(DirectionOverview poOverview) {
        Route loElegida = null;
        if (routes != null) {
            for (Route loRuta : routes) {
                if (loRuta == null || loRuta.overview_polyline == null || loRuta.overview_polyline.points == null)
                    continue;
                if (loElegida == null || loRuta.fnDistancia() < loElegida.fnDistancia())
                    loElegida = loRuta;
            }
        }
        return loElegida == null ? "" : loElegida.overview_polyline.points;
    }

    /**
     * One route: its encoded overview line and its legs (one per stop).
     */
    public static class Route {
        public OverviewPolyline overview_polyline;
        public List<Leg> legs;

        /**
         * Sum of the legs' distances in metres; legs without a distance count as 0.
         */
        public long fnDistancia() {
            long lnTotal = 0;
            if (legs != null) {
                for (Leg loLeg : legs) {
                    if (loLeg != null && loLeg.distance != null)
                        lnTotal += loLeg.distance.value;
                }
            }
            return lnTotal;
        }
    }

    public static class OverviewPolyline {
        public String points;
    }

    public static class Leg {
        public Distance distance;
    }

    /**
     * value is in metres.
     */
    public static class Distance {
        public long value;
    }
}
