/*
 * Subclasses the framework's GCMIntentService in this package, inheriting all behavior unchanged.
 */
package com.example.evvanix.debug;

public class GCMIntentService extends mobi.evvanix.framework.psedo.GCMIntentService {
}
