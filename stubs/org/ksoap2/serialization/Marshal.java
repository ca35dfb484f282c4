/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.Marshal (library not served by any
 * registry). SOAPWebService only names the type (MappingInfo, addMapping); nothing in the app
 * implements or calls it, so it has no members.
 */
package org.ksoap2.serialization;

public interface Marshal {
}
