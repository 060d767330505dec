package com.obsatro.business.ubi.core.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The Class PrefixedSetIterator.
 * <p/>
 * This is an iterator implementation, which uses a specified set of elements, but returns the specified first element before the
 * elements of the underlying set, unless that first element is null or already contained in the set. In that case only the
 * elements of the set are returned.
 * <p/>
 * Note: removing is not supported.
 */
public final class PrefixedSetIterator<T> implements Iterator<T> {

	/** The next element to return. */
	private T pending;

	/** Iterator over the underlying set. */
	private final Iterator<T> elements;

	/**
	 * Create a new extended Iterator for the set elements. The first extra element is returned before any of the elements, unless
	 * it is null or contained in the set.
	 * 
	 * @param first
	 *            The virtual first element of the iteration.
	 * @param elements
	 *            the set of elements to iterate over
	 */
	public PrefixedSetIterator(final T first, final Set<T> elements) {
		super();
		// The prefix is kept only when it is non-null and not already in the set, so no element is
		// returned twice. The elements set must not be null.
		if ((first != null) && !elements.contains(first)) {
			this.pending = first;
		}
		this.elements = elements.iterator();
		// the above is an IF, because if the first element was not part of the
		// underlying set, next() should return that first element
		// immediately.
		if ((this.pending == null) && this.elements.hasNext()) {
			this.pending = this.elements.next();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean hasNext() {
		// Null doubles as the end marker, so iteration stops at the first null taken from the set.
		return this.pending != null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final T next() {
		if (!this.hasNext()) {
			throw new NoSuchElementException();
		}
		final T rval = this.pending;
		// Advance the look-ahead before returning, so hasNext() answers without touching the set.
		if (this.elements.hasNext()) {
			this.pending = this.elements.next();
		} else {
			this.pending = null;
		}
		return rval;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public final void remove() {
		throw new UnsupportedOperationException();
	}
}
