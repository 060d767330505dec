/*
 * Empty final class with no fields or methods, so only its type exists.
 */
package com.obsatro.concord.event;

public final class Placeholder {
}
