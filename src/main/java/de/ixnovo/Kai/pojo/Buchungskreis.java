package de.ixnovo.Kai.pojo;

import java.io.Serializable;

/**
 * POJO für Buchungskreise
 *
 */
abstract public class Buchungskreis
    implements Serializable
{
}
