/*
 * Empty interface with no methods that implementations can declare as a marker.
 */
package de.ixnovo.Kai.server.services;

public interface ServiceProvider {
}
