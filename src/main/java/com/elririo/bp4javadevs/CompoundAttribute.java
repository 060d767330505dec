/*
 * Holds the fields of one protocol compound, keyed by a small numeric index, and offers typed
 * writers and readers for them. Each writer converts its argument and ends in putInternal, which
 * writes the shared data map. An enum becomes its code, a struct its encoding, a geo position a
 * nested compound, a timestamp an integer, and a list a ListAttribute; compressed arrays become
 * bytes. Readers reach the map only through four lookups (getRequired, getRequiredNullable,
 * getOptional, getOptionalNullable) and convert back. Four flavours (plain, Nullable, Optional,
 * OptionalNullable) tell apart an absent key, a key stored with null and a key with a value. The
 * context string only labels error messages, and checkRequired and checkIllegalNulls check a
 * filled instance against lists of indices.
 */
package com.elririo.bp4javadevs;

import com.google.common.collect.Lists;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A key can be in three states: absent, present with null, or present with a value. Writers and
 * readers are grouped by how they treat those states. Plain and Required methods want a value,
 * Nullable ones allow a stored null, and Optional ones allow the key to be absent.
 */
public class CompoundAttribute {

    /**
     * Backing store for all fields. Keys are the int index cast to short, so indices that agree in
     * their low 16 bits share a slot: 65537 and 1 both land on key 1, and 40000 becomes -25536. A
     * key mapped to null is kept apart from a missing key, and contains and the Nullable readers
     * rely on that difference.
     */
    protected final Map<Short, Object> data = new HashMap<Short, Object>();

    /**
     * Label placed after a slash at the start of most type and presence error messages, e.g. "/" +
     * context + " idx:3 : value not a String". It never affects stored data. The private lookups
     * getRequired and getRequiredNullable build their messages without it.
     */
    private String context = "context not set";

    /**
     * Leaves context at its default label; setContext can set it later so that errors name where
     * this attribute came from.
     */
    public CompoundAttribute() {
    }

    /**
     * The label is only read when an exception message is built, so any string, null included, is
     * accepted here.
     */
    public CompoundAttribute(final String context) {
        this.context = context;
    }

    /**
     * Can be called at any time; only messages built after the call carry the new label.
     */
    public void setContext(final String context) {
        this.context = context;
    }

    /**
     * Returns the backing map itself, not a copy, so puts or removes through it change this object
     * directly and skip the typed writers. Its keys are the short-cast indices, not the ints
     * callers pass elsewhere.
     */
    public Map<Short, Object> getValues() {
        return data;
    }

    /**
     * Stores the key with a null value, so contains(idx) turns true. Required readers then throw
     * "value null", while RequiredNullable readers return an empty Nullable.
     */
    public void putNull(final int idx) {
        putInternal(idx, null);
    }


    /**
     * Like every writer, this replaces any earlier entry at the same index, so the last write to
     * an index wins.
     */
    public void putInteger(final int idx, final int value) {
        putInternal(idx, value);
    }

    /**
     * A null Integer here stores an explicit null, unlike putIntegerOptional, which leaves the key
     * out.
     */
    public void putInteger(final int idx, final Integer value) {
        putInternal(idx, value);
    }

    /**
     * The wrapper must not be null, since getValue is called on it without a check. Whatever
     * getValue returns is stored as is, with no isNull test, unlike the GeoPos, Timestamp and Enum
     * Nullable writers.
     */
    public void putIntegerNullable(final int idx, final Nullable<Integer> value) {
        putInternal(idx, value.getValue());
    }

    /**
     * Optional writers skip a null argument entirely. The key then stays absent, or keeps whatever
     * value an earlier write left at idx.
     */
    public void putIntegerOptional(final int idx, final Integer value) {
        if (value!=null) {
            putInternal(idx, value);
        }
    }

    /**
     * Two levels of null: a null wrapper means the field is left out, while a non-null wrapper is
     * unwrapped and stored even when it holds nothing. That gives a present key whose value comes
     * from getValue.
     */
    public void putIntegerOptionalNullable(final int idx, final Nullable<Integer> value) {
        if (value != null) {
            putInternal(idx, value.getValue());
        }
    }

    /**
     * Stored as a Long. getIntegerRequired would later narrow it with intValue, so 4294967297L
     * reads back as 1.
     */
    public void putLong(final int idx, final long value) {
        putInternal(idx, value);
    }

    /**
     * A null Long stores an explicit null, the same as putNull(idx).
     */
    public void putLong(final int idx, final Long value) {
        putInternal(idx, value);
    }

    /**
     * Same pattern as putIntegerNullable: the wrapper is dereferenced unconditionally and its
     * getValue result stored without an isNull check.
     */
    public void putLongNullable(final int idx, final Nullable<Long> value) {
        putInternal(idx, value.getValue());
    }

    /**
     * A null Long leaves the field absent rather than null-valued.
     */
    public void putLongOptional(final int idx, final Long value) {
        if (value!=null) {
            putInternal(idx, value);
        }
    }

    public void putLongOptionalNullable(final int idx, final Nullable<Long> value) {
        if (value != null) {
            putInternal(idx, value.getValue());
        }
    }

    /**
     * Booleans are stored as Boolean objects, and only the Boolean readers accept them back; the
     * number readers reject them.
     */
    public void putBoolean(final int idx, final boolean value) {
        putInternal(idx, value);
    }

    public void putBoolean(final int idx, final Boolean value) {
        putInternal(idx, value);
    }

    public void putBooleanNullable(final int idx, final Nullable<Boolean> value) {
        putInternal(idx, value.getValue());
    }

    /**
     * A null Boolean leaves the index absent, so a reader cannot tell it from a field that was
     * never written.
     */
    public void putBooleanOptional(final int idx, final Boolean value) {
        if (value!=null) {
            putInternal(idx, value);
        }
    }

    public void putBooleanOptionalNullable(final int idx, final Nullable<Boolean> value) {
        if (value != null) {
            putInternal(idx, value.getValue());
        }
    }

    /**
     * Strings are stored as given, with no length or encoding check at this level.
     */
    public void putString(final int idx, final String value) {
        putInternal(idx, value);
    }

    public void putStringNullable(final int idx, final Nullable<String> value) {
        putInternal(idx, value.getValue());
    }


    public void putStringOptional(final int idx, final String value) {
        if (value !=null) {
            putInternal(idx, value);
        }
    }

    public void putStringOptionalNullable(final int idx, final Nullable<String> value) {
        if (value != null) {
            putInternal(idx, value.getValue());
        }
    }

    /**
     * The array is put into the map by reference, not copied, so later changes to the caller's
     * array show up in this attribute.
     */
    public void putBytes(final int idx, final byte[] value) {
        putInternal(idx, value);
    }

    /**
     * Stores the wrapper's getValue result directly; a null wrapper is not allowed here.
     */
    public void putBytesNullable(final int idx, final Nullable<byte[]> value) {
        putInternal(idx, value.getValue());
    }

    public void putBytesOptional(final int idx, final byte[] value) {
        if (value !=null) {
            putInternal(idx, value);
        }
    }

    public void putBytesOptionalNullable(final int idx, final Nullable<byte[]> value) {
        if (value != null) {
            putInternal(idx, value.getValue());
        }
    }

    /**
     * Geo positions are not stored directly. GeoPosCompoundHelper turns them into a nested
     * CompoundAttribute, which is why the GeoPos readers test for CompoundAttribute and decode it
     * back.
     */
    public void putGeoPos(final int idx, final GeoPos value) {
        putCompound(idx, GeoPosCompoundHelper.encode(value));
    }

    /**
     * Checks isNull first and writes putNull, so the encoder is only ever called with a present
     * position.
     */
    public void putGeoPosNullable(final int idx, final Nullable<GeoPos> value) {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putGeoPos(idx, value.getValue());
    }

    /**
     * Skips a null position; a non-null one is encoded exactly as in putGeoPos.
     */
    public void putGeoPosOptional(final int idx, final GeoPos value) {
        if (value!=null) {
            putGeoPos(idx, value);
        }
    }

    /**
     * A null wrapper omits the field; otherwise the work is handed to putGeoPosNullable, which
     * stores null or the encoded position.
     */
    public void putGeoPosOptionalNullable(final int idx, final Nullable<GeoPos> value) {
        if (value != null) {
            putGeoPosNullable(idx, value);
        }
    }

    /**
     * Timestamps travel as integers: ProtocolHelper.getTimestamp converts the value here. The
     * Timestamp readers read it back through the integer readers and convert the other way.
     */
    public void putTimestamp(final int idx, final Timestamp value) {
        putInteger(idx, ProtocolHelper.getTimestamp(value));
    }

    /**
     * An empty wrapper becomes a stored null; otherwise the timestamp is converted as in
     * putTimestamp.
     */
    public void putTimestampNullable(final int idx, final Nullable<Timestamp> value) {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putInteger(idx, ProtocolHelper.getTimestamp(value.getValue()));
    }

    public void putTimestampOptional(final int idx, final Timestamp value) {
        if (value!=null) {
            putInteger(idx, ProtocolHelper.getTimestamp(value));
        }
    }

    /**
     * Null wrapper means absent; a non-null wrapper goes through putTimestampNullable.
     */
    public void putTimestampOptionalNullable(final int idx, final Nullable<Timestamp> value) {
        if (value != null) {
            putTimestampNullable(idx, value);
        }
    }

    /**
     * Nested attributes are put into the map by reference, so changing the child after this call
     * changes what this parent holds.
     */
    public void putCompound(final int idx, final CompoundAttribute value) {
        putInternal(idx, value);
    }

    /**
     * Only the enum's numeric code from getValue is stored, so reading it back needs an
     * IProtocolEnumFactory to map the code to a constant. The value must not be null here;
     * putEnumOptional skips null instead.
     */
    public void putEnum(final int idx, final IProtocolEnum value) throws AttributeAccessException {
        putInternal(idx, (value.getValue()));
    }

    /**
     * An empty wrapper is stored as null; otherwise the wrapped enum is reduced to its code.
     */
    public void putEnumNullable(final int idx, final Nullable<? extends IProtocolEnum> value) throws AttributeAccessException {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putInternal(idx, (value.getValue().getValue()));
    }

    /**
     * A null enum leaves the field absent; a non-null one is reduced to its code as in putEnum.
     */
    public void putEnumOptional(final int idx, final IProtocolEnum value) throws AttributeAccessException {
        if (value != null) {
            putInternal(idx, (value.getValue()));
        }
    }

    /**
     * Null wrapper omits the field; otherwise putEnumNullable decides between a stored null and
     * the enum code.
     */
    public void putEnumOptionalNullable(final int idx, final Nullable<? extends IProtocolEnum> value) throws AttributeAccessException {
        if (value != null) {
            putEnumNullable(idx, value);
        }
    }

    /**
     * The struct is encoded at write time with the given nullsAllowed flag, and the encoded form
     * is what getStructRequired later hands to a factory.
     */
    public void putStruct(final int idx, final IProtocolStruct value, final boolean nullsAllowed) throws AttributeAccessException {
        putInternal(idx, value.encode(nullsAllowed));
    }

    /**
     * An empty wrapper becomes a stored null before encode is reached, so encode is only called on
     * a present struct.
     */
    public void putStructNullable(final int idx, final Nullable<? extends IProtocolStruct> value, final boolean nullsAllowed) throws AttributeAccessException {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putInternal(idx, value.getValue().encode(nullsAllowed));
    }

    /**
     * A null struct is skipped; otherwise it is encoded with nullsAllowed and stored.
     */
    public void putStructOptional(final int idx, final IProtocolStruct value, final boolean nullsAllowed) throws AttributeAccessException {
        if (value!=null) {
            putInternal(idx, value.encode(nullsAllowed));
        }
    }

    /**
     * Null wrapper omits the field; otherwise putStructNullable handles the empty and present
     * cases.
     */
    public void putStructOptionalNullable(final int idx, final Nullable<? extends IProtocolStruct> value, final boolean nullsAllowed) throws AttributeAccessException {
        if (value != null) {
            putStructNullable(idx, value, nullsAllowed);
        }
    }


    /**
     * The ListAttribute is stored by reference, like a nested compound.
     */
    public void putList(final int idx, final ListAttribute value) {
        putInternal(idx, value);
    }



    /**
     * Copies the elements one by one into a fresh ListAttribute in list order, so later changes to
     * the Java list do not affect the stored field. The list itself must not be null, because the
     * for-each loop dereferences it. Elements, null ones included, are passed to
     * ListAttribute.putInteger as they are.
     */
    public void putIntegerList(final int idx, final List<Integer> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (Integer aValue : value) {
            listAttribute.putInteger(aValue);
        }
        putList(idx, listAttribute);
    }

    /**
     * An empty wrapper yields a stored null; otherwise the list is copied exactly as in
     * putIntegerList.
     */
    public void putIntegerListNullable(final int idx, final Nullable<? extends List<Integer>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (Integer aValue : value.getValue()) {
            listAttribute.putInteger(aValue);
        }
        putList(idx, listAttribute);
    }

    /**
     * A null list leaves the field absent; an empty list still stores an empty ListAttribute,
     * which reads back as an empty Java list.
     */
    public void putIntegerListOptional(final int idx, final List<Integer> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (Integer aValue : value) {
                listAttribute.putInteger(aValue);
            }
            putList(idx, listAttribute);
        }
    }

    /**
     * Null wrapper omits the field; otherwise putIntegerListNullable stores null or the copied
     * list.
     */
    public void putIntegerListOptionalNullable(final int idx, final Nullable<? extends List<Integer>> value){
        if (value != null) {
            putIntegerListNullable(idx, value);
        }
    }

    /**
     * Same element-by-element copy as putIntegerList, using ListAttribute.putLong for each entry.
     */
    public void putLongList(final int idx, final List<Long> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (Long aValue : value) {
            listAttribute.putLong(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putLongListNullable(final int idx, final Nullable<? extends List<Long>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (Long aValue : value.getValue()) {
            listAttribute.putLong(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putLongListOptional(final int idx, final List<Long> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (Long aValue : value) {
                listAttribute.putLong(aValue);
            }
            putList(idx, listAttribute);
        }
    }

    public void putLongListOptionalNullable(final int idx, final Nullable<? extends List<Long>> value){
        if (value != null) {
            putLongListNullable(idx, value);
        }
    }

    /**
     * Each element goes through ListAttribute.putBoolean in list order; there is no explicit null
     * branch here, unlike the enum and struct list writers.
     */
    public void putBooleanList(final int idx, final List<Boolean> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (Boolean aValue : value) {
            listAttribute.putBoolean(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putBooleanListNullable(final int idx, final Nullable<? extends List<Boolean>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (Boolean aValue : value.getValue()) {
            listAttribute.putBoolean(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putBooleanListOptional(final int idx, final List<Boolean> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (Boolean aValue : value) {
                listAttribute.putBoolean(aValue);
            }
            putList(idx, listAttribute);
        }
    }

    public void putBooleanListOptionalNullable(final int idx, final Nullable<? extends List<Boolean>> value){
        if (value != null) {
            putBooleanListNullable(idx, value);
        }
    }

    /**
     * Each element goes through ListAttribute.putString in list order.
     */
    public void putStringList(final int idx, final List<String> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (String aValue : value) {
            listAttribute.putString(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putStringListNullable(final int idx, final Nullable<? extends List<String>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (String aValue : value.getValue()) {
            listAttribute.putString(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putStringListOptional(final int idx, final List<String> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (String aValue : value) {
                listAttribute.putString(aValue);
            }
            putList(idx, listAttribute);
        }
    }

    public void putStringListOptionalNullable(final int idx, final Nullable<? extends List<String>> value){
        if (value != null) {
            putStringListNullable(idx, value);
        }
    }

    /**
     * Each array is handed to ListAttribute.putBytes in order.
     */
    public void putBytesList(final int idx, final List<byte[]> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (byte[] aValue : value) {
            listAttribute.putBytes(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putBytesListNullable(final int idx, final Nullable<? extends List<byte[]>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (byte[] aValue : value.getValue()) {
            listAttribute.putBytes(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putBytesListOptional(final int idx, final List<byte[]> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (byte[] aValue : value) {
                listAttribute.putBytes(aValue);
            }
            putList(idx, listAttribute);
        }
    }

    public void putBytesListOptionalNullable(final int idx, final Nullable<? extends List<byte[]>> value){
        if (value != null) {
            putBytesListNullable(idx, value);
        }
    }

    /**
     * Each position goes through ListAttribute.putGeoPos, so the list holds whatever that method
     * stores per element, not the caller's list.
     */
    public void putGeoPosList(final int idx, final List<GeoPos> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (GeoPos aValue : value) {
            listAttribute.putGeoPos(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putGeoPosListNullable(final int idx, final Nullable<? extends List<GeoPos>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (GeoPos aValue : value.getValue()) {
            listAttribute.putGeoPos(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putGeoPosListOptional(final int idx, final List<GeoPos> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (GeoPos aValue : value) {
                listAttribute.putGeoPos(aValue);
            }
            putList(idx, listAttribute);
        }
    }

    public void putGeoPosListOptionalNullable(final int idx, final Nullable<? extends List<GeoPos>> value){
        if (value != null) {
            putGeoPosListNullable(idx, value);
        }
    }


    /**
     * Each element goes through ListAttribute.putTimestamp in list order.
     */
    public void putTimestampList(final int idx, final List<Timestamp> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (Timestamp aValue : value) {
            listAttribute.putTimestamp(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putTimestampListNullable(final int idx, final Nullable<? extends List<Timestamp>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (Timestamp aValue : value.getValue()) {
            listAttribute.putTimestamp(aValue);
        }
        putList(idx, listAttribute);
    }

    public void putTimestampListOptional(final int idx, final List<Timestamp> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (Timestamp aValue : value) {
                listAttribute.putTimestamp(aValue);
            }
            putList(idx, listAttribute);
        }

    }

    public void putTimestampListOptionalNullable(final int idx, final Nullable<? extends List<Timestamp>> value){
        if (value != null) {
            putTimestampListNullable(idx, value);
        }
    }

    /**
     * Null elements are handled here, unlike in the integer or string list writers. They become
     * explicit null entries via putNull, and other elements are stored by their numeric code, so
     * positions stay aligned with the input. Example: [A, null, B] with codes 3 and 7 becomes the
     * entries 3, null, 7.
     */
    public void putEnumList(final int idx, final List<? extends IProtocolEnum> value) {
        final ListAttribute listAttribute = new ListAttribute();
        for (IProtocolEnum aValue : value) {
            if(aValue == null){
                listAttribute.putNull();
            } else {
                listAttribute.putInteger(aValue.getValue());
            }
        }
        putList(idx, listAttribute);
    }

    /**
     * An empty wrapper stores null; a present list is converted with the same per-element null
     * handling as putEnumList.
     */
    public void putEnumListNullable(final int idx, final Nullable<? extends List<? extends IProtocolEnum>> value){
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (IProtocolEnum aValue : value.getValue()) {
            if(aValue == null){
                listAttribute.putNull();
            } else {
                listAttribute.putInteger(aValue.getValue());
            }
        }
        putList(idx, listAttribute);
    }

    /**
     * A null list leaves the field absent; a present one is converted like putEnumList.
     */
    public void putEnumListOptional(final int idx, final List<? extends IProtocolEnum> value){
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (IProtocolEnum aValue : value) {
                if(aValue == null){
                    listAttribute.putNull();
                } else {
                    listAttribute.putInteger(aValue.getValue());
                }
            }
            putList(idx, listAttribute);
        }
    }

    /**
     * Null wrapper omits the field; otherwise putEnumListNullable handles the empty and present
     * cases.
     */
    public void putEnumListOptionalNullable(final int idx, final Nullable<? extends List<? extends IProtocolEnum>> value){
        if (value != null) {
            putEnumListNullable(idx, value);
        }
    }

    /**
     * Null elements become null entries; each other struct is encoded with the same nullsAllowed
     * flag and added as a nested compound. An exception from any element's encode stops the call
     * before putList, so a partly built list is never stored.
     */
    public void putStructList(final int idx, final List<? extends IProtocolStruct> value, final boolean nullsAllowed) throws AttributeAccessException {
        final ListAttribute listAttribute = new ListAttribute();
        for (IProtocolStruct aValue : value) {
            if(aValue == null){
                listAttribute.putNull();
            } else {
                listAttribute.putCompound(aValue.encode(nullsAllowed));
            }
        }
        putList(idx, listAttribute);
    }

    /**
     * An empty wrapper stores null; otherwise the elements are handled as in putStructList.
     */
    public void putStructListNullable(final int idx, final Nullable<? extends List<? extends IProtocolStruct>> value, final boolean nullsAllowed) throws AttributeAccessException {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (IProtocolStruct aValue : value.getValue()) {
            if(aValue == null){
                listAttribute.putNull();
            } else {
                listAttribute.putCompound(aValue.encode(nullsAllowed));
            }
        }
        putList(idx, listAttribute);
    }

    /**
     * A null list is skipped; otherwise the elements are handled as in putStructList.
     */
    public void putStructListOptional(final int idx, final List<? extends IProtocolStruct> value, final boolean nullsAllowed) throws AttributeAccessException {
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (IProtocolStruct aValue : value) {
                if (aValue == null) {
                    listAttribute.putNull();
                } else {
                    listAttribute.putCompound(aValue.encode(nullsAllowed));
                }
            }
            putList(idx, listAttribute);
        }
    }

    /**
     * Null wrapper omits the field; otherwise putStructListNullable does the work.
     */
    public void putStructListOptionalNullable(final int idx, final Nullable<? extends List<? extends IProtocolStruct>> value, final boolean nullsAllowed) throws AttributeAccessException {
        if (value != null) {
            putStructListNullable(idx, value, nullsAllowed);
        }
    }


    /**
     * The whole set is packed by EnumSetCompoundHelper into one value. The readers fetch it with
     * the bytes readers, so it is stored as a single byte field, not as a list.
     */
    public <E extends Enum<E> & IProtocolEnum> void putEnumSet(final int idx, final Set<E> value) throws AttributeAccessException {
        putInternal(idx, EnumSetCompoundHelper.encode(value));
    }

    /**
     * An empty wrapper stores null; otherwise the set is packed as in putEnumSet.
     */
    public <E extends Enum<E> & IProtocolEnum> void putEnumSetNullable(final int idx, final Nullable<? extends Set<E>> value) throws AttributeAccessException {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putEnumSet(idx, value.getValue());
    }

    /**
     * A null set leaves the field absent; an empty set is still passed to the encoder and stored.
     */
    public <E extends Enum<E> & IProtocolEnum> void putEnumSetOptional(final int idx, final Set<E> value) throws AttributeAccessException {
        if (value!=null) {
            putEnumSet(idx, value);
        }
    }

    public <E extends Enum<E> & IProtocolEnum> void putEnumSetOptionalNullable(final int idx, final Nullable<? extends Set<E>> value) throws AttributeAccessException {
        if (value != null) {
            putEnumSetNullable(idx, value);
        }
    }

    /**
     * Stores the codec's byte output as an ordinary bytes field. Nothing marks it as compressed,
     * so the reader must call the matching getCompressedBoolArray method.
     */
    public void putCompressedBoolArray(final int idx, final List<Boolean> value) {
        putBytes(idx, CompressedBoolArrayCodec.encode(value));
    }

    /**
     * An empty wrapper stores null; otherwise the list is compressed as in putCompressedBoolArray.
     */
    public void putCompressedBoolArrayNullable(final int idx, final Nullable<? extends List<Boolean>> value) {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putCompressedBoolArray(idx, value.getValue());
    }

    /**
     * A null list is skipped, leaving the field absent.
     */
    public void putCompressedBoolArrayOptional(final int idx, final List<Boolean> value) {
        if (value!=null) {
            putCompressedBoolArray(idx, value);
        }
    }

    public void putCompressedBoolArrayOptionalNullable(final int idx, final Nullable<? extends List<Boolean>> value) {
        if (value != null) {
            putCompressedBoolArrayNullable(idx, value);
        }
    }


    /**
     * Calls the codec with false and no modulo; the overload below passes true together with the
     * modulo. The reader must pick the matching getCompressedIntArray overload, since decode
     * receives the same flag and modulo. Decoding always yields List<Long>, so Integer input comes
     * back as Long values.
     */
    public void putCompressedIntArray(final int idx, final List<? extends Number> value) {
        putBytes(idx, CompressedIntArrayCodec.encodeNumbers(value, false, null));
    }

    /**
     * A null modulo is passed through unchanged, with the flag still true; how that is handled is
     * up to CompressedIntArrayCodec.
     */
    public void putCompressedIntArray(final int idx, final List<? extends Number> value, final Long modulo) {
        putBytes(idx, CompressedIntArrayCodec.encodeNumbers(value, true, modulo));
    }

    /**
     * Empty wrapper stores null; otherwise the plain encoding without modulo is used.
     */
    public void putCompressedIntArrayNullable(final int idx, final Nullable<? extends List<? extends Number>> value) {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putCompressedIntArray(idx, value.getValue());
    }

    /**
     * Empty wrapper stores null; otherwise the modulo encoding is used with the given modulo.
     */
    public void putCompressedIntArrayNullable(final int idx, final Nullable<? extends List<? extends Number>> value, final Long modulo) {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putCompressedIntArray(idx, value.getValue(), modulo);
    }

    /**
     * Skips a null list; otherwise encodes without a modulo.
     */
    public void putCompressedIntArrayOptional(final int idx, final List<? extends Number> value) {
        if (value!=null) {
            putCompressedIntArray(idx, value);
        }
    }

    public void putCompressedIntArrayOptional(final int idx, final List<? extends Number> value, final Long modulo) {
        if (value!=null) {
            putCompressedIntArray(idx, value, modulo);
        }
    }

    public void putCompressedIntArrayOptionalNullable(final int idx, final Nullable<? extends List<? extends Number>> value) {
        if (value != null) {
            putCompressedIntArrayNullable(idx, value);
        }
    }

    public void putCompressedIntArrayOptionalNullable(final int idx, final Nullable<? extends List<? extends Number>> value, final Long modulo) {
        if (value != null) {
            putCompressedIntArrayNullable(idx, value, modulo);
        }
    }

    /**
     * Stores the raw bytes exactly like putBytes. MessageSyntaxException is only declared; this
     * method does not raise it itself.
     */
    public void putMessage(final int idx, final byte[] value) throws MessageSyntaxException {
        putBytes(idx, value);
    }

    /**
     * Checks isNull before unwrapping, so a present message is stored as its bytes and an empty
     * one as null.
     */
    public void putMessageNullable(final int idx, final Nullable<byte[]> value) throws MessageSyntaxException {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        putBytes(idx, value.getValue());
    }

    /**
     * A null array leaves the field absent.
     */
    public void putMessageOptional(final int idx, final byte[] value) throws MessageSyntaxException {
        if (value!=null) {
            putBytes(idx, value);
        }
    }

    public void putMessageOptionalNullable(final int idx, final Nullable<byte[]> value) throws MessageSyntaxException {
        if (value != null) {
            putMessageNullable(idx, value);
        }
    }

    /**
     * Takes arrays that are already encoded. Null elements become explicit null entries, so
     * positions match the input list.
     */
    public void putMessageList(final int idx, final List<byte[]> value) throws MessageSyntaxException {
        final ListAttribute listAttribute = new ListAttribute();
        for (byte[] aValue : value) {
            if(aValue == null){
                listAttribute.putNull();
            } else {
                listAttribute.putBytes(aValue);
            }
        }
        putList(idx, listAttribute);
    }

    /**
     * An empty wrapper stores null; otherwise the arrays are added as in putMessageList.
     */
    public void putMessageListNullable(final int idx, final Nullable<? extends List<byte[]>> value) throws MessageSyntaxException {
        if (value.isNull()) {
            putNull(idx);
            return;
        }
        final ListAttribute listAttribute = new ListAttribute();
        for (byte[] aValue : value.getValue()) {
            if(aValue == null){
                listAttribute.putNull();
            } else {
                listAttribute.putBytes(aValue);
            }
        }
        putList(idx, listAttribute);
    }

    /**
     * Takes IProtocolBlock objects rather than byte arrays, as putMessageList does, and encodes
     * each non-null block to bytes with encodeBytes before adding it. Null blocks become null
     * entries.
     */
    public void putMessageListOptional(final int idx, final List<? extends IProtocolBlock> value) throws MessageSyntaxException {
        if (value!=null) {
            final ListAttribute listAttribute = new ListAttribute();
            for (IProtocolBlock aValue : value) {
                if(aValue == null){
                    listAttribute.putNull();
                } else {
                    listAttribute.putBytes(aValue.encodeBytes());
                }
            }
            putList(idx, listAttribute);
        }
    }

    /**
     * It cannot hand off to putMessageListNullable, which takes byte arrays rather than blocks, so
     * the wrapper handling is written out inline. A null wrapper omits the field, an empty one
     * stores null, and otherwise each block is encoded in order.
     */
    public void putMessageListOptionalNullable(final int idx, final Nullable<? extends List<? extends IProtocolBlock>> value) throws MessageSyntaxException {
        if (value != null) {
            if (value.isNull()) {
                putNull(idx);
                return;
            }
            final ListAttribute listAttribute = new ListAttribute();
            for (IProtocolBlock aValue : value.getValue()) {
                if(aValue == null){
                    listAttribute.putNull();
                } else {
                    listAttribute.putBytes(aValue.encodeBytes());
                }
            }
            putList(idx, listAttribute);
        }
    }



    /**
     * Accepts a stored Integer or a stored Long. A Long is narrowed with intValue, keeping only
     * the low 32 bits, so 4294967297L becomes 1 and 2147483648L becomes -2147483648. Any other
     * type throws, with its class name and value in the message. getRequired has already ruled out
     * absent and null, so val.getClass() cannot fail.
     */
    public Integer getIntegerRequired(int key) throws AttributeAccessException {
        Object val = getRequired(key);
        if (val instanceof Integer) {
            return (Integer) val;
        } else if(val instanceof Long) {
            return ((Long) val).intValue();
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Integer but " + val.getClass().getName() + ", value: " + val);
    }

    /**
     * An absent key throws, but a key stored as null gives an empty Nullable instead of an
     * exception. A Long is narrowed as in getIntegerRequired.
     */
    public Nullable<Integer> getIntegerRequiredNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(key);
        if (val.isNull()) {
            return new Nullable<Integer>(null /*empty*/);
        }
        if (val.getValue() instanceof Integer) {
            return new Nullable<Integer>((Integer) val.getValue());
        } else if(val.getValue() instanceof Long) {
            Long lval = (Long) val.getValue();
            return new Nullable<Integer>(lval.intValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Integer");
    }

    /**
     * Never throws: an absent key, a null value and a value of another type all come back as null.
     * A type mismatch therefore looks the same as a missing field; getIntegerOptionalNullable
     * tells them apart.
     */
    public Integer getIntegerOptional(int key) {
        Object val = getOptional(key);
        if (val instanceof Integer) {
            return (Integer) val;
        } else if(val instanceof Long) {
            return ((Long) val).intValue();
        }
        return null;
    }

    /**
     * Three outcomes: null for an absent key, an empty Nullable for a stored null, and a wrapped
     * value otherwise. A wrong type still throws here, unlike getIntegerOptional.
     */
    public Nullable<Integer> getIntegerOptionalNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(key);
        if (val == null) { // nicht vorhanden
            return null;
        }
        if (val.isNull()) {
            return new Nullable<Integer>(null /*empty*/);
        }
        if (val.getValue() instanceof Integer) {
            return new Nullable<Integer>((Integer) val.getValue());
        } else if(val.getValue() instanceof Long) {
            Long lval = (Long) val.getValue();
            return new Nullable<Integer>(lval.intValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Integer");
    }

    /**
     * An Integer widens without loss through longValue, so a field written with putInteger can be
     * read as Long.
     */
    public Long getLongRequired(int key) throws AttributeAccessException {
        Object val = getRequired(key);
        if (val instanceof Long) {
            return (Long) val;
        } else if(val instanceof Integer) {
            return ((Integer) val).longValue();
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Long or Integer");
    }

    /**
     * Same conversions as getLongRequired, but a stored null gives an empty Nullable.
     */
    public Nullable<Long> getLongRequiredNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(key);
        if (val.isNull()) {
            return new Nullable<Long>(null /*empty*/);
        }
        if (val.getValue() instanceof Long) {
            return new Nullable<Long>((Long) val.getValue());
        } else if(val.getValue() instanceof Integer) {
            return new Nullable<Long>(((Integer) val.getValue()).longValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Long or Integer");

    }

    /**
     * Returns null for absent, null or non-numeric values; an Integer is widened.
     */
    public Long getLongOptional(int key) {
        Object val = getOptional(key);
        if (val instanceof Long) {
            return (Long) val;
        } else if(val instanceof Integer) {
            return ((Integer) val).longValue();
        }
        return null;
    }

    /**
     * Null for an absent key, empty for a stored null, widened or direct Long otherwise; other
     * types throw.
     */
    public Nullable<Long> getLongOptionalNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return new Nullable<Long>(null /*empty*/);
        }
        if (val.getValue() instanceof Long) {
            return new Nullable<Long>((Long) val.getValue());
        } else if(val.getValue() instanceof Integer) {
            return new Nullable<Long>(((Integer) val.getValue()).longValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Long or Integer");

    }

    /**
     * No conversion: only a stored Boolean passes, so an Integer 1 throws rather than reading as
     * true.
     */
    public Boolean getBooleanRequired(int key) throws AttributeAccessException {
        Object val = getRequired(key);
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Boolean");
    }

    /**
     * An absent key throws; a stored null gives an empty Nullable; a non-Boolean throws.
     */
    public Nullable<Boolean> getBooleanRequiredNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(key);
        if (val.isNull()) {
            return new Nullable<Boolean>(null /*empty*/);
        }
        if (val.getValue() instanceof Boolean) {
            return new Nullable<Boolean>((Boolean) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Boolean");
    }

    /**
     * Any non-Boolean value, including a number, reads as null without an error.
     */
    public Boolean getBooleanOptional(int key) {
        Object val = getOptional(key);
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        return null;
    }

    public Nullable<Boolean> getBooleanOptionalNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return new Nullable<Boolean>(null /*empty*/);
        }
        if (val.getValue() instanceof Boolean) {
            return new Nullable<Boolean>((Boolean) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Boolean");
    }

    /**
     * Only String instances pass; other types are not converted with toString but rejected.
     */
    public String getStringRequired(int key) throws AttributeAccessException {
        Object val = getRequired(key);
        if (val instanceof String) {
            return (String) val;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a String");
    }

    /**
     * An absent key throws; a stored null gives an empty wrapper.
     */
    public Nullable<String> getStringRequiredNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(key);
        if (val.isNull()) {
            return new Nullable<String>(null /*empty*/);
        }
        if (val.getValue() instanceof String) {
            return new Nullable<String>((String) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a String");
    }

    /**
     * Returns null for absent, null or non-String values.
     */
    public String getStringOptional(int key) {
        Object val = getOptional(key);
        if (val instanceof String) {
            return (String) val;
        }
        return null;
    }

    public Nullable<String> getStringOptionalNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return new Nullable<String>(null /*empty*/);
        }
        if (val.getValue() instanceof String) {
            return new Nullable<String>((String) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a String");
    }

    /**
     * Returns the stored array itself, so changes to it alter this attribute's content.
     */
    public byte[] getBytesRequired(int key) throws AttributeAccessException {
        Object val = getRequired(key);
        if (val instanceof byte[]) {
            return (byte[]) val;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a byte[]");
    }

    /**
     * An empty Nullable for a stored null; the array inside a present result is the stored one,
     * not a copy.
     */
    public Nullable<byte[]> getBytesRequiredNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(key);
        if (val.isNull()) {
            return new Nullable<byte[]>(null /*empty*/);
        }
        if (val.getValue() instanceof byte[]) {
            return new Nullable<byte[]>((byte[]) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a byte[]");
    }

    /**
     * Returns null for absent, null or non-array values.
     */
    public byte[] getBytesOptional(int key) {
        Object val = getOptional(key);
        if (val instanceof byte[]) {
            return (byte[]) val;
        }
        return null;
    }

    public Nullable<byte[]> getBytesOptionalNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return new Nullable<byte[]>(null /*empty*/);
        }
        if (val.getValue() instanceof byte[]) {
            return new Nullable<byte[]>((byte[]) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a byte[]");
    }

    /**
     * Expects the nested compound written by putGeoPos and decodes it. Errors raised by
     * GeoPosCompoundHelper.decode reach the caller unchanged.
     */
    public GeoPos getGeoPosRequired(int idx) throws AttributeAccessException {
        Object val = getRequired(idx);
        if (val instanceof CompoundAttribute) {
            return GeoPosCompoundHelper.decode((CompoundAttribute) val);
        }
        throw new AttributeAccessException("/" + context + " idx:" + idx + " : value not a Compound");
    }

    /**
     * An absent key throws, a stored null gives an empty Nullable, and a compound is decoded;
     * decoding errors propagate.
     */
    public Nullable<GeoPos> getGeoPosRequiredNullable(int idx) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(idx);
        if (val.isNull()) {
            return new Nullable<GeoPos>(null /*empty*/);
        }
        if (val.getValue() instanceof CompoundAttribute) {
            return new Nullable<GeoPos>(GeoPosCompoundHelper.decode((CompoundAttribute) val.getValue()));
        }
        throw new AttributeAccessException("/" + context + " idx:" + idx + " : value not a Compound");
    }

    /**
     * Also catches an AttributeAccessException from decoding, so a malformed position compound
     * reads as null, just like a missing one.
     */
    public GeoPos getGeoPosOptional(int idx) {
        Object val = getOptional(idx);
        if (val instanceof CompoundAttribute) {
            try {
                return GeoPosCompoundHelper.decode((CompoundAttribute) val);
            } catch (AttributeAccessException ade) {
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike getGeoPosOptional, decoding errors are not caught here and reach the caller.
     */
    public Nullable<GeoPos> getGeoPosOptionalNullable(int idx) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(idx);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return new Nullable<GeoPos>(null /*empty*/);
        }
        if (val.getValue() instanceof CompoundAttribute) {
            return new Nullable<GeoPos>(GeoPosCompoundHelper.decode((CompoundAttribute) val.getValue()));
        }
        throw new AttributeAccessException("/" + context + " idx:" + idx + " : value not a Compound");
    }

    /**
     * Reads through getIntegerRequired, so a Long stored here is narrowed to int before
     * conversion.
     */
    public Timestamp getTimestampRequired(final int idx) throws AttributeAccessException {
        return ProtocolHelper.getTimestamp(getIntegerRequired(idx));
    }

    /**
     * A stored null becomes an empty Nullable before ProtocolHelper.getTimestamp is reached.
     */
    public Nullable<Timestamp> getTimestampRequiredNullable(final int idx) throws AttributeAccessException {
        final Nullable<Integer> nullableValue = getIntegerRequiredNullable(idx);
        if (nullableValue.isNull()) {
            return new Nullable<Timestamp>(null);
        }
        return new Nullable<Timestamp>(ProtocolHelper.getTimestamp(nullableValue.getValue()));
    }

    /**
     * Missing, null or non-numeric fields give null; only a number is converted.
     */
    public Timestamp getTimestampOptional(final int idx) {
        final Integer integerOptional = getIntegerOptional(idx);
        return integerOptional==null ? null : ProtocolHelper.getTimestamp(integerOptional);
    }

    /**
     * Passes on the three-state result of getIntegerOptionalNullable and converts only a present
     * value.
     */
    public Nullable<Timestamp> getTimestampOptionalNullable(final int idx) throws AttributeAccessException {
        final Nullable<Integer> nullableValue = getIntegerOptionalNullable(idx);
        if (nullableValue == null) {
            return null;
        }

        if (nullableValue.isNull()) {
            return new Nullable<Timestamp>(null);
        }

        return new Nullable<Timestamp>(ProtocolHelper.getTimestamp(nullableValue.getValue()));
    }

    /**
     * The stored code is mapped to a constant by the factory; what happens with an unknown code
     * depends on factory.create.
     */
    public <E extends Enum<E> & IProtocolEnum> E getEnumRequired(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final Integer integerRequired = getIntegerRequired(idx);
        return factory.create(integerRequired);
    }

    /**
     * A stored null gives an empty Nullable without calling the factory.
     */
    public <E extends Enum<E> & IProtocolEnum> Nullable<E> getEnumRequiredNullable(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final Nullable<Integer> nullableValue = getIntegerRequiredNullable(idx);
        if (nullableValue.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(factory.create(nullableValue.getValue()));
    }

    /**
     * Absent, null or non-numeric values give null without calling the factory; only
     * factory.create can throw here.
     */
    public <E extends Enum<E> & IProtocolEnum> E getEnumOptional(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final Integer integerOptional = getIntegerOptional(idx);
        return integerOptional==null ? null : factory.create(integerOptional);
    }

    /**
     * Null for an absent key and empty for a stored null; the factory only sees present codes.
     */
    public <E extends Enum<E> & IProtocolEnum> Nullable<E> getEnumOptionalNullable(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final Nullable<Integer> nullableValue = getIntegerOptionalNullable(idx);
        if (nullableValue == null) {
            return null;
        }

        if (nullableValue.isNull()) {
            return Nullable.create();
        }

        return Nullable.create(factory.create(nullableValue.getValue()));
    }

    /**
     * Returns the nested object itself, not a copy, so edits to it change this parent.
     */
    public CompoundAttribute getCompoundRequired(final int idx) throws AttributeAccessException {
        Object val = getRequired(idx);
        if (val instanceof CompoundAttribute) {
            return (CompoundAttribute) val;
        }
        throw new AttributeAccessException("/" + context + " idx:" + idx + " : value not a Compound");
    }

    /**
     * An absent key throws; a stored null gives an empty Nullable; a non-compound throws.
     */
    public Nullable<CompoundAttribute> getCompoundRequiredNullable(final int idx) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(idx);
        if (val.isNull()) {
            return new Nullable<CompoundAttribute>(null /*empty*/);
        }
        if (val.getValue() instanceof CompoundAttribute) {
            return new Nullable<CompoundAttribute>((CompoundAttribute) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + idx + " : value not a Compound");
    }

    /**
     * A value of another type, such as a list, reads as null here.
     */
    public CompoundAttribute getCompoundOptional(final int idx) {
        Object val = getOptional(idx);
        if (val instanceof CompoundAttribute) {
            return (CompoundAttribute) val;
        }
        return null;
    }

    /**
     * Null for absent, empty for stored null; a non-compound value throws.
     */
    public Nullable<CompoundAttribute> getCompoundOptionalNullable(final int idx) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(idx);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return new Nullable<CompoundAttribute>(null /*empty*/);
        }
        if (val.getValue() instanceof CompoundAttribute) {
            return new Nullable<CompoundAttribute>((CompoundAttribute) val.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + idx + " : value not a Compound");
    }

    /**
     * Requires a nested compound at idx and lets the factory build the struct from it.
     */
    public <T extends IProtocolStruct> T getStructRequired(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        final CompoundAttribute compoundRequired = getCompoundRequired(idx);
        return factory.create(compoundRequired);
    }

    /**
     * A stored null gives an empty Nullable before the factory is reached.
     */
    public <S extends IProtocolStruct> Nullable<S> getStructRequiredNullable(final int idx, final IProtocolStructFactory<S> factory) throws AttributeAccessException {
        final Nullable<CompoundAttribute> compoundNullable = getCompoundRequiredNullable(idx);
        if (compoundNullable.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(factory.create(compoundNullable.getValue()));
    }

    /**
     * Returns null without calling the factory when the field is missing, null or not a compound.
     */
    public <T extends IProtocolStruct> T getStructOptional(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        final CompoundAttribute compoundOptional = getCompoundOptional(idx);
        return compoundOptional==null ? null : factory.create(compoundOptional);
    }

    /**
     * Null for absent, empty for stored null, otherwise the factory result wrapped.
     */
    public <T extends IProtocolStruct> Nullable<T> getStructOptionalNullable(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        final Nullable<CompoundAttribute> compoundNullable = getCompoundOptionalNullable(idx);
        if (compoundNullable == null) {
            return null;
        }

        if (compoundNullable.isNull()) {
            return Nullable.create();
        }

        return Nullable.create(factory.create(compoundNullable.getValue()));
    }


    /**
     * Returns the stored ListAttribute itself; elements are not converted here.
     */
    public ListAttribute getListRequired(int key) throws AttributeAccessException {
        Object val = getRequired(key);
        if (val instanceof ListAttribute) {
            return (ListAttribute) val;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a List");
    }

    /**
     * Protected, unlike getListRequired. It backs the public list readers that return a Nullable.
     */
    protected Nullable<ListAttribute> getListRequiredNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getRequiredNullable(key);
        if (val.isNull()) {
            return new Nullable<ListAttribute>(null /*empty*/);
        }
        if (!(val.getValue() instanceof ListAttribute)) {
            throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a List");
        }
        return new Nullable<ListAttribute>((ListAttribute) val.getValue());
    }

    /**
     * Null for absent, null or non-list values.
     */
    public ListAttribute getListOptional(int key) {
        Object val = getOptional(key);
        if (val instanceof ListAttribute) {
            return (ListAttribute) val;
        }
        return null;
    }

    /**
     * Protected counterpart of getListOptional that keeps absent (null) apart from stored null
     * (empty wrapper).
     */
    protected Nullable<ListAttribute> getListOptionalNullable(int key) throws AttributeAccessException {
        Nullable<Object> val = getOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return new Nullable<ListAttribute>(null /*empty*/);
        }
        if (!(val.getValue() instanceof ListAttribute)) {
            throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a List");
        }
        return new Nullable<ListAttribute>((ListAttribute) val.getValue());
    }

    /**
     * Only the outer list is required. The result is a new ArrayList with one entry per position
     * from 0 to size()-1, each taken from ListAttribute.getIntegerOptional rather than a throwing
     * accessor. The caller may change it without touching this attribute.
     */
    public List<Integer> getIntegerListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<Integer> retList = new ArrayList<Integer>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getIntegerOptional(i));
        }
        return retList;
    }

    /**
     * An empty wrapper is returned for a stored null; the cast on null only fixes the
     * constructor's type argument.
     */
    public Nullable<List<Integer>> getIntegerListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<Integer>>((List<Integer>) null);
        }
        final ListAttribute val = valNullable.getValue();
        final List<Integer> retList = new ArrayList<Integer>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getIntegerOptional(i));
        }
        return new Nullable<List<Integer>>(retList);
    }

    /**
     * Returns null when the field is missing, null or not a list; otherwise a freshly built
     * ArrayList in index order.
     */
    public List<Integer> getIntegerListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<Integer> retList = new ArrayList<Integer>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getIntegerOptional(i));
        }
        return retList;
    }

    /**
     * Null for absent, empty for stored null, and a fresh list otherwise; a non-list value throws
     * through getListOptionalNullable.
     */
    public Nullable<List<Integer>> getIntegerListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<Integer>>((List<Integer>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<Integer> retList = new ArrayList<Integer>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getIntegerOptional(i));
        }
        return new Nullable<List<Integer>>(retList);

    }

    /**
     * Elements are read with the list's getLongOptional, position by position.
     */
    public List<Long> getLongListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<Long> retList = new ArrayList<Long>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getLongOptional(i));
        }
        return retList;
    }

    /**
     * Stored null gives an empty wrapper; otherwise elements are read as in getLongListRequired.
     */
    public Nullable<List<Long>> getLongListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<Long>>((List<Long>) null /*empty*/);
        }
        final ListAttribute val = valNullable.getValue();
        final List<Long> retList = new ArrayList<Long>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getLongOptional(i));
        }
        return new Nullable<List<Long>>(retList);
    }

    /**
     * Returns null unless the field holds a list.
     */
    public List<Long> getLongListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<Long> retList = new ArrayList<Long>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getLongOptional(i));
        }
        return retList;
    }

    public Nullable<List<Long>> getLongListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<Long>>((List<Long>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<Long> retList = new ArrayList<Long>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getLongOptional(i));
        }
        return new Nullable<List<Long>>(retList);

    }

    /**
     * Elements are read with the list's getBooleanOptional in index order.
     */
    public List<Boolean> getBooleanListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<Boolean> retList = new ArrayList<Boolean>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBooleanOptional(i));
        }
        return retList;
    }

    public Nullable<List<Boolean>> getBooleanListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<Boolean>>((List<Boolean>) null /*empty*/);
        }
        final ListAttribute val = valNullable.getValue();
        final List<Boolean> retList = new ArrayList<Boolean>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBooleanOptional(i));
        }
        return new Nullable<List<Boolean>>(retList);
    }

    public List<Boolean> getBooleanListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<Boolean> retList = new ArrayList<Boolean>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBooleanOptional(i));
        }
        return retList;
    }

    public Nullable<List<Boolean>> getBooleanListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<Boolean>>((List<Boolean>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<Boolean> retList = new ArrayList<Boolean>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBooleanOptional(i));
        }
        return new Nullable<List<Boolean>>(retList);

    }


    /**
     * Elements are read with the list's getStringOptional in index order.
     */
    public List<String> getStringListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<String> retList = new ArrayList<String>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStringOptional(i));
        }
        return retList;
    }

    public Nullable<List<String>> getStringListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<String>>((List<String>) null /*empty*/);
        }
        final ListAttribute val = valNullable.getValue();
        final List<String> retList = new ArrayList<String>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStringOptional(i));
        }
        return new Nullable<List<String>>(retList);
    }

    public List<String> getStringListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<String> retList = new ArrayList<String>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStringOptional(i));
        }
        return retList;
    }

    public Nullable<List<String>> getStringListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<String>>((List<String>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<String> retList = new ArrayList<String>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStringOptional(i));
        }
        return new Nullable<List<String>>(retList);

    }

    /**
     * Elements are the arrays returned by the list's getBytesOptional; no copies are made here.
     */
    public List<byte[]> getBytesListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<byte[]> retList = new ArrayList<byte[]>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBytesOptional(i));
        }
        return retList;
    }

    public Nullable<List<byte[]>> getBytesListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<byte[]>>((List<byte[]>) null /*empty*/);
        }
        final ListAttribute val = valNullable.getValue();
        final List<byte[]> retList = new ArrayList<byte[]>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBytesOptional(i));
        }
        return new Nullable<List<byte[]>>(retList);
    }

    public List<byte[]> getBytesListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<byte[]> retList = new ArrayList<byte[]>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBytesOptional(i));
        }
        return retList;
    }

    public Nullable<List<byte[]>> getBytesListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<byte[]>>((List<byte[]>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<byte[]> retList = new ArrayList<byte[]>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getBytesOptional(i));
        }
        return new Nullable<List<byte[]>>(retList);

    }

    /**
     * Elements are read with the list's getGeoPosOptional in index order.
     */
    public List<GeoPos> getGeoPosListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<GeoPos> retList = new ArrayList<GeoPos>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getGeoPosOptional(i));
        }
        return retList;
    }

    public Nullable<List<GeoPos>> getGeoPosListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<GeoPos>>((List<GeoPos>) null /*empty*/);
        }
        final ListAttribute val = valNullable.getValue();
        final List<GeoPos> retList = new ArrayList<GeoPos>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getGeoPosOptional(i));
        }
        return new Nullable<List<GeoPos>>(retList);
    }

    public List<GeoPos> getGeoPosListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<GeoPos> retList = new ArrayList<GeoPos>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getGeoPosOptional(i));
        }
        return retList;
    }

    public Nullable<List<GeoPos>> getGeoPosListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<GeoPos>>((List<GeoPos>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<GeoPos> retList = new ArrayList<GeoPos>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getGeoPosOptional(i));
        }
        return new Nullable<List<GeoPos>>(retList);

    }

    /**
     * Elements are read with the list's getTimestampOptional in index order.
     */
    public List<Timestamp> getTimestampListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<Timestamp> retList = new ArrayList<Timestamp>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getTimestampOptional(i));
        }
        return retList;
    }

    public Nullable<List<Timestamp>> getTimestampListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<Timestamp>>((List<Timestamp>) null /*empty*/);
        }
        final ListAttribute val = valNullable.getValue();
        final List<Timestamp> retList = new ArrayList<Timestamp>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getTimestampOptional(i));
        }
        return new Nullable<List<Timestamp>>(retList);

    }

    public List<Timestamp> getTimestampListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<Timestamp> retList = new ArrayList<Timestamp>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getTimestampOptional(i));
        }
        return retList;
    }

    public Nullable<List<Timestamp>> getTimestampListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<Timestamp>>((List<Timestamp>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<Timestamp> retList = new ArrayList<Timestamp>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getTimestampOptional(i));
        }
        return new Nullable<List<Timestamp>>(retList);
    }


    /**
     * Elements become enum constants through the list's getEnumOptional with the given factory.
     * The result is built with Guava's newArrayListWithCapacity, sized to the list.
     */
    public <E extends Enum<E> & IProtocolEnum> List<E> getEnumListRequired(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final ListAttribute val = getListRequired(idx);
        final List<E> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getEnumOptional(i, factory));
        }
        return retList;
    }

    /**
     * A stored null gives Nullable.create() with nothing inside; otherwise the elements are
     * converted as in getEnumListRequired.
     */
    public <E extends Enum<E> & IProtocolEnum> Nullable<List<E>> getEnumListRequiredNullable(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {

        final Nullable<ListAttribute> listAttributeNullable = getListRequiredNullable(idx);
        if (listAttributeNullable.isNull()) {
            return Nullable.create();
        }

        final ListAttribute val = listAttributeNullable.getValue();

        final List<E> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getEnumOptional(i, factory));
        }

        return Nullable.create(retList);
    }

    /**
     * Returns null unless the field holds a list; a factory exception from any element propagates.
     */
    public <E extends Enum<E> & IProtocolEnum> List<E> getEnumListOptional(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final ListAttribute val = getListOptional(idx);
        if (val==null) {
            return null;
        }
        final List<E> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getEnumOptional(i, factory));
        }
        return retList;
    }

    /**
     * Null for absent, empty for stored null, otherwise the converted list wrapped.
     */
    public <E extends Enum<E> & IProtocolEnum> Nullable<List<E>> getEnumListOptionalNullable(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {

        final Nullable<ListAttribute> listAttributeNullable = getListOptionalNullable(idx);
        if (listAttributeNullable == null) {
            return null;
        }
        if (listAttributeNullable.isNull()) {
            return Nullable.create();
        }

        final ListAttribute val = listAttributeNullable.getValue();

        final List<E> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getEnumOptional(i, factory));
        }

        return Nullable.create(retList);
    }

    /**
     * Elements are the nested attributes themselves, so changes to them change this attribute's
     * content.
     */
    public List<CompoundAttribute> getCompoundListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<CompoundAttribute> retList = new ArrayList<CompoundAttribute>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getCompoundOptional(i));
        }
        return retList;
    }

    public Nullable<List<CompoundAttribute>> getCompoundListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListRequiredNullable(key);
        if (valNullable.isNull()) {
            return new Nullable<List<CompoundAttribute>>((List<CompoundAttribute>) null /*empty*/);
        }
        final ListAttribute val = valNullable.getValue();
        final List<CompoundAttribute> retList = new ArrayList<CompoundAttribute>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getCompoundOptional(i));
        }
        return new Nullable<List<CompoundAttribute>>(retList);
    }

    public List<CompoundAttribute> getCompoundListOptional(int key) {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<CompoundAttribute> retList = new ArrayList<CompoundAttribute>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getCompoundOptional(i));
        }
        return retList;
    }

    public Nullable<List<CompoundAttribute>> getCompoundListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> valNullable = getListOptionalNullable(key);
        if (valNullable == null) {
            return null;
        }
        if (valNullable.isNull()) {
            return new Nullable<List<CompoundAttribute>>((List<CompoundAttribute>) null);
        }
        final ListAttribute val = valNullable.getValue();

        final List<CompoundAttribute> retList = new ArrayList<CompoundAttribute>(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getCompoundOptional(i));
        }
        return new Nullable<List<CompoundAttribute>>(retList);
    }

    /**
     * Each element goes through the list's getStructOptional with the factory, in index order.
     */
    public <T extends IProtocolStruct> List<T> getStructListRequired(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        final ListAttribute val = getListRequired(idx);
        final List<T> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStructOptional(i, factory));
        }
        return retList;
    }

    public <T extends IProtocolStruct> Nullable<List<T>> getStructListRequiredNullable(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException {

        final Nullable<ListAttribute> listAttributeNullable = getListRequiredNullable(idx);
        if (listAttributeNullable.isNull()) {
            return Nullable.create();
        }

        final ListAttribute val = listAttributeNullable.getValue();

        final List<T> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStructOptional(i, factory));
        }

        return Nullable.create(retList);
    }

    /**
     * Returns null unless the field holds a list; otherwise converts each element as in
     * getStructListRequired.
     */
    public <T extends IProtocolStruct> List<T> getStructListOptional(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        final ListAttribute val = getListOptional(idx);
        if (val==null) {
            return null;
        }
        final List<T> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStructOptional(i, factory));
        }
        return retList;
    }

    public <T extends IProtocolStruct> Nullable<List<T>> getStructListOptionalNullable(final int idx, final IProtocolStructFactory<T> factory) throws AttributeAccessException {

        final Nullable<ListAttribute> listAttributeNullable = getListOptionalNullable(idx);
        if (listAttributeNullable == null) {
            return null;
        }
        if (listAttributeNullable.isNull()) {
            return Nullable.create();
        }

        final ListAttribute val = listAttributeNullable.getValue();

        final List<T> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getStructOptional(i, factory));
        }

        return Nullable.create(retList);
    }


    /**
     * Reads the bytes written by putEnumSet and lets EnumSetCompoundHelper rebuild the set with
     * the factory. A field holding anything other than bytes throws in getBytesRequired.
     */
    public <E extends Enum<E> & IProtocolEnum> Set<E> getEnumSetRequired(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        return EnumSetCompoundHelper.decode(getBytesRequired(idx), factory);
    }

    public <E extends Enum<E> & IProtocolEnum> Nullable<Set<E>> getEnumSetRequiredNullable(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final Nullable<byte[]> bytesRequiredNullable = getBytesRequiredNullable(idx);
        if (bytesRequiredNullable.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(EnumSetCompoundHelper.decode(bytesRequiredNullable.getValue(), factory));
    }

    /**
     * Missing, null or non-byte values give null without calling the decoder.
     */
    public <E extends Enum<E> & IProtocolEnum> Set<E> getEnumSetOptional(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final byte[] bytesOptional = getBytesOptional(idx);
        return bytesOptional==null ? null : EnumSetCompoundHelper.decode(bytesOptional, factory);
    }

    public <E extends Enum<E> & IProtocolEnum> Nullable<Set<E>> getEnumSetOptionalNullable(final int idx, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        final Nullable<byte[]> bytesOptionalNullable = getBytesOptionalNullable(idx);
        if (bytesOptionalNullable == null) {
            return null;
        }
        if (bytesOptionalNullable.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(EnumSetCompoundHelper.decode(bytesOptionalNullable.getValue(), factory));
    }


    /**
     * Decodes the byte field written by putCompressedBoolArray; a plain bytes field read here is
     * handed to the codec just the same.
     */
    public List<Boolean> getCompressedBoolArrayRequired(int key) throws AttributeAccessException {
        return CompressedBoolArrayCodec.decode(getBytesRequired(key));
    }

    public Nullable<List<Boolean>> getCompressedBoolArrayRequiredNullable(int key) throws AttributeAccessException {
        Nullable<byte[]> val = getBytesRequiredNullable(key);
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedBoolArrayCodec.decode(val.getValue()));
    }

    /**
     * Declares AttributeAccessException because the decoder may raise it; the lookup itself does
     * not throw.
     */
    public List<Boolean> getCompressedBoolArrayOptional(int key) throws AttributeAccessException {
        final byte[] val = getBytesOptional(key);
        if (val == null) {
            return null;
        }
        return CompressedBoolArrayCodec.decode(val);
    }

    public Nullable<List<Boolean>> getCompressedBoolArrayOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<byte[]> val = getBytesOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedBoolArrayCodec.decode(val.getValue()));
    }

    /**
     * Decodes with false and no modulo, matching the putCompressedIntArray overload without a
     * modulo.
     */
    public List<Long> getCompressedIntArrayRequired(int key) throws AttributeAccessException {
        return CompressedIntArrayCodec.decode(getBytesRequired(key), false, null);
    }

    /**
     * Decodes with true and the given modulo, matching the writer overload that takes a modulo.
     */
    public List<Long> getCompressedIntArrayRequired(int key, Long modulo) throws AttributeAccessException {
        return CompressedIntArrayCodec.decode(getBytesRequired(key), true, modulo);
    }

    /**
     * A stored null gives an empty Nullable; otherwise bytes are decoded without a modulo.
     */
    public Nullable<List<Long>> getCompressedIntArrayRequiredNullable(int key) throws AttributeAccessException {
        Nullable<byte[]> val = getBytesRequiredNullable(key);
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(val.getValue(), false, null));
    }

    public Nullable<List<Long>> getCompressedIntArrayRequiredNullable(int key, Long modulo) throws AttributeAccessException {
        Nullable<byte[]> val = getBytesRequiredNullable(key);
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(val.getValue(), true, modulo));
    }

    /**
     * Returns null for missing or non-byte fields; otherwise decodes without a modulo.
     */
    public List<Long> getCompressedIntArrayOptional(int key) throws AttributeAccessException {
        final byte[] val = getBytesOptional(key);
        if (val == null) {
            return null;
        }
        return CompressedIntArrayCodec.decode(val, false, null);
    }

    public List<Long> getCompressedIntArrayOptional(int key, Long modulo) throws AttributeAccessException {
        final byte[] val = getBytesOptional(key);
        if (val == null) {
            return null;
        }
        return CompressedIntArrayCodec.decode(val, true, modulo);
    }

    /**
     * Three-state read of the bytes, decoded without a modulo only when present.
     */
    public Nullable<List<Long>> getCompressedIntArrayOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<byte[]> val = getBytesOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(val.getValue(), false, null));
    }

    public Nullable<List<Long>> getCompressedIntArrayOptionalNullable(int key, Long modulo) throws AttributeAccessException {
        final Nullable<byte[]> val = getBytesOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(val.getValue(), true, modulo));
    }

    /**
     * Messages are stored as plain bytes, so this is getBytesRequired under another name; nothing
     * parses the content.
     */
    public byte[] getMessageRequired(int key) throws AttributeAccessException {
        return getBytesRequired(key);
    }

    /**
     * Rewraps the result in a new Nullable; the array inside is the same stored array.
     */
    public Nullable<byte[]> getMessageRequiredNullable(int key) throws AttributeAccessException {
        Nullable<byte[]> val = getBytesRequiredNullable(key);
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(val.getValue());
    }

    public byte[] getMessageOptional(int key) throws AttributeAccessException {
        return getBytesOptional(key);
    }

    public Nullable<byte[]> getMessageOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<byte[]> val = getBytesOptionalNullable(key);
        if (val == null) {
            return null;
        }
        if (val.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(val.getValue());
    }

    /**
     * Elements come from the list's getMessageOptional in index order.
     */
    public List<byte[]> getMessageListRequired(int key) throws AttributeAccessException {
        final ListAttribute val = getListRequired(key);
        final List<byte[]> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getMessageOptional(i));
        }
        return retList;
    }

    public Nullable<List<byte[]>> getMessageListRequiredNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> listNullable = getListRequiredNullable(key);

        if (listNullable.isNull()) {
            return Nullable.create();
        }
        final ListAttribute val = listNullable.getValue();
        final List<byte[]> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getMessageOptional(i));
        }
        return Nullable.create(retList);
    }

    public List<byte[]> getMessageListOptional(int key) throws AttributeAccessException {
        final ListAttribute val = getListOptional(key);
        if (val == null) {
            return null;
        }

        final List<byte[]> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getMessageOptional(i));
        }
        return retList;
    }

    public Nullable<List<byte[]>> getMessageListOptionalNullable(int key) throws AttributeAccessException {
        final Nullable<ListAttribute> listNullable = getListOptionalNullable(key);

        if (listNullable == null) {
            return null;
        }

        if (listNullable.isNull()) {
            return Nullable.create();
        }
        final ListAttribute val = listNullable.getValue();
        final List<byte[]> retList = Lists.newArrayListWithCapacity(val.size());
        for (int i = 0; i < val.size(); i++) {
            retList.add(val.getMessageOptional(i));
        }
        return Nullable.create(retList);

    }

    /**
     * Counts keys, including those stored with null. putNull raises the count, while an Optional
     * writer given null does not.
     */
    public int size() {
        return data.size();
    }

    /**
     * Single write point for the map: narrows the index to short and overwrites any existing
     * entry. It is public, so callers can store any object type, which the typed readers then
     * reject or treat as missing.
     */
    public void putInternal(int key, Object value) {
        data.put((short) key, value);
    }

    /**
     * Checks containsKey first so that an absent key and a stored null give different messages.
     * Unlike the typed readers' messages, these carry only the key, not the context.
     */
    private Object getRequired(int key) throws AttributeAccessException {
        if (!data.containsKey((short) key)) {
            throw new AttributeAccessException(key + ": key not found");
        }
        Object val = data.get((short) key);
        if (val == null) { // null gilt auch als nicht da
            throw new AttributeAccessException(key + ": value null");
        }
        return val;
    }

    /**
     * An absent key throws, while a stored null becomes an empty Nullable; this is the base of
     * every RequiredNullable reader.
     */
    private Nullable<Object> getRequiredNullable(int key) throws AttributeAccessException {
        if (!data.containsKey((short) key)) {
            throw new AttributeAccessException(key + ": key not found");
        }
        Object val = data.get((short) key);
        if (val == null) {
            return new Nullable<Object>(null /*empty*/);
        }
        return new Nullable<Object>(val);
    }

    /**
     * A plain map lookup that returns null for both a missing key and a stored null; contains
     * tells the two apart. Public, and also used by checkIllegalNulls.
     */
    public Object getOptional(int key) {
        return data.get((short) key);
    }

    /**
     * Returns Java null for a missing key and an empty Nullable for a stored null. The
     * OptionalNullable readers pass this difference on to their callers.
     */
    private Nullable<Object> getOptionalNullable(int key) {
        if (!data.containsKey((short) key)) {
            return null;
        }
        Object val = data.get((short) key);
        if (val == null) {
            return new Nullable<Object>(null /*empty*/);
        }
        return new Nullable<Object>(val);
    }

    /**
     * Copies the map into a TreeMap so fields print in ascending key order; keys 7, 2, 5 print as
     * 2, 5, 7. Byte arrays are rendered as hex through StringUtil, and other values through their
     * own toString, so nested compounds print with this same method.
     */
    @Override
    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);

        for (Map.Entry<Short, Object> objectEntry : new TreeMap<Short, Object>(data).entrySet()) {
            // The key is formatted with %02d, zero-padded decimal after a literal 0x, so key 5
            // prints 0x05, key 10 prints 0x10 and key 300 prints 0x300.
            String key = String.format("0x%02d", objectEntry.getKey());
            Object value = objectEntry.getValue();
            if (value instanceof byte[]) {
                builder.append(key, StringUtil.byteArrayToHexString((byte[]) value));
            } else {
                builder.append(key, value);
            }

        }
        return builder.toString();
    }

    /**
     * True for keys stored with null as well; the index is cast to short just as on write.
     */
    public boolean contains(final int idx) {
        return data.containsKey((short) idx);
    }

    /**
     * Collects every missing index before throwing once, so one exception lists all gaps. An empty
     * iterable, or one whose indices are all present, returns normally. Elements are unboxed, so a
     * null element in the iterable throws NullPointerException.
     */
    public void checkRequired(final Iterable<Integer> requiredAttributes) throws AttributeAccessException {
        StringBuilder missing = null;
        for (int requiredAttribute : requiredAttributes) {
            if (!contains(requiredAttribute)) {
                // The first missing index creates the builder without a separator; later ones add
                // a comma because the builder is already non-empty.
                if (missing == null) {
                    missing = new StringBuilder();
                } else if (missing.length() > 0) {
                    missing.append(",");
                }
                missing.append("0x");
                // Only the low 8 bits are printed, so index 300 is listed like 44 (300 & 0xFF).
                missing.append(StringUtil.toHexString((byte) (requiredAttribute & 0xFF)));
            }
        }
        if (missing != null) {
            throw new AttributeAccessException("/" + context + " missing required attributes [" + missing.toString() + "]");
        }
    }

    /**
     * Reports indices that are present but hold null. Absent indices are left to checkRequired, so
     * running both checks covers missing and null-valued required fields.
     */
    public void checkIllegalNulls(final Iterable<Integer> noNullAttributes) throws AttributeAccessException {
        StringBuilder containingNull = null;
        for (int requiredAttribute : noNullAttributes) {
            // contains is checked first because getOptional alone also returns null for missing
            // keys.
            if (contains(requiredAttribute) && getOptional(requiredAttribute)==null) {
                if (containingNull == null) {
                    containingNull = new StringBuilder();
                } else if (containingNull.length() > 0) {
                    containingNull.append(",");
                }
                containingNull.append("0x");
                containingNull.append(StringUtil.toHexString((byte) (requiredAttribute & 0xFF)));
            }
        }
        if (containingNull != null) {
            throw new AttributeAccessException("/" + context + " attributes with illegal null values [" + containingNull.toString() + "]");
        }
    }


}
