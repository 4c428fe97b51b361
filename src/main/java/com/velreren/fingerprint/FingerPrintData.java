/*
 * Empty abstract base type, used as NullDataConverter's result type.
 */
package com.velreren.fingerprint;

public abstract class FingerPrintData {
}
