/*
 * Protocol helpers: conversion between Timestamp and protocol seconds, reading the message id from
 * the first two bytes of an encoded message, building an enum-to-id bidirectional map, and
 * choosing between the Kiwi and Kaki registries when decoding.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;
import com.elririo.bp4javadevs.protocols.robin.kaki.MessageRegistryRobinKaki;
import com.elririo.bp4javadevs.protocols.robin.kiwi.MessageRegistryRobinKiwi;
import com.google.common.collect.ImmutableBiMap;

public class ProtocolHelper
{
    /** Protocol time: seconds since 1.1.1970 UTC. */
    public static int getTimestamp(final Timestamp timestamp)
    {
        // Integer division drops the milliseconds (1999 ms gives 1), and the cast to int keeps
        // only the low 32 bits of the seconds.
        return (int) (timestamp.getTime() / 1000);
    }

    public static Timestamp getTimestamp(final Integer seconds)
    {
        // Multiplying by 1000L keeps the product in long arithmetic, so the seconds do not
        // overflow int; a null argument throws NullPointerException on unboxing.
        return new Timestamp(seconds * 1000L);
    }

    /** The message id in the first two bytes (big endian) of an encoded message. */
    public static short getProtocolBlockId(final byte[] message)
    {
        // The & 0xFF masks stop sign extension of the bytes, e.g. bytes 0x01, 0x2C give 300; the
        // message needs at least two bytes.
        return (short) (((message[0] & 0xFF) << 8) | (message[1] & 0xFF));
    }

    public static <E extends Enum<E> & IFeatureNames> ImmutableBiMap<E, Integer> genMappingTable(final Class<E> features)
    {
        final ImmutableBiMap.Builder<E, Integer> builder = ImmutableBiMap.builder();
        for (E feature : features.getEnumConstants())
        {
            // Guava's ImmutableBiMap builder rejects duplicates at build(), so two constants with
            // the same id give an IllegalArgumentException.
            builder.put(feature, feature.getId());
        }
        return builder.build();
    }

    /** Decodes a Kiwi or Kaki message, chosen by its message id. */
    public static IProtocolBlock decodeMessage(final byte[] message) throws MessageSyntaxException, NoSuchMessageException
    {
        // Kiwi is asked first; every other message goes to Kaki, which can throw
        // NoSuchMessageException for ids it does not know.
        if (MessageRegistryRobinKiwi.INSTANCE.hasMessage(message))
        {
            return MessageRegistryRobinKiwi.INSTANCE.decodeMessage(message);
        }
        return MessageRegistryRobinKaki.INSTANCE.decodeMessage(message);
    }
}
