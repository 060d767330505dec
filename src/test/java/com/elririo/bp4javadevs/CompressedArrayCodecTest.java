/*
 * Round-trip tests: each encoded list must decode to an equal list.
 */
package com.elririo.bp4javadevs;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CompressedArrayCodecTest
{
	@Test
	public void intArrayRoundTripsAcrossValueSizesSignsAndNullMarkers() throws Exception
	{
		// Values run from zero through ones that need more than 32 bits, with negatives and a null
		// among them.
		final List<Long> values = Arrays.asList(0L, 5L, -3L, 1000L, 990L, null, -70000L, 5000000000L,
				-70000000000000L, 4000000000000000000L, 4000000000000000001L);
		final byte[] bytes = CompressedIntArrayCodec.encode(values, true, null);
		assertEquals(values, CompressedIntArrayCodec.decode(bytes, true, null));
	}

	@Test
	public void boolArrayRoundTripsWithPadding() throws Exception
	{
		final List<Boolean> bools = Arrays.asList(true, false, false, true, true, false, true, true, false, false, true, false, true);
		final byte[] bytes = CompressedBoolArrayCodec.encode(bools);
		// Thirteen booleans fit in two bytes, so no extra byte is added.
		assertEquals(2, bytes.length);
		assertEquals(bools, CompressedBoolArrayCodec.decode(bytes));
		// An empty list also comes back empty.
		assertEquals(Arrays.<Boolean>asList(), CompressedBoolArrayCodec.decode(CompressedBoolArrayCodec.encode(Arrays.<Boolean>asList())));
	}
}
