package com.velreren.dfp.model;

/**
 * What the sign server answered: a TripleRecord on success, a ValueRecord with the message on
 * failure.
 */
public abstract class BaseRecord {
}
