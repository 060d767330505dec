package com.obsatro.concord.stationfinder.geometry;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * K-dimensional tree: an efficient data structure for storing coordinates in a k-dimensional space which can
 * efficiently find neighbours.
 * The {@link #findNearest(LatLng, int)} method allows to find the N nearest neighbours to a given {@link LatLng}.
 * K is currently fixed at 3 so that this can be used for nearest neighbour searches on the sphere.
 *
 * This implementation is read-only.
 */
public class KdTree implements Serializable {
    private static final long serialVersionUID = 1L;

    // Each node holds the three coordinates, latitude, longitude and the indices of its two children.
    private static final int DIMENSIONS = 3;
    /**
     * Node layout in doubles: 0-2 are x, y, z on the unit sphere, 3 is latitude, 4 is longitude,
     * and 5-6 are the left and right child indices stored as doubles. Node n starts at double n *
     * 7, so node 4 starts at 28.
     */
    private static final int VALUES_PER_NODE = 7;

    // Child index that marks a missing child.
    private static final int NULL_NODE = -1;

    private AxisComparator comparator;
    private DoubleBuffer tree;

    private KdTree() {}

    /**
     * The stream holds an int node count followed by count * 7 doubles in ByteBuffer's default
     * big-endian order. For example, 1000 nodes need 56,000 bytes.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        comparator = new AxisComparator();

        // Read the tree from its stored format.
        final int treeSize = in.readInt();
        final ByteBuffer treeBytes = ByteBuffer.allocate(treeSize * VALUES_PER_NODE * (Double.SIZE / Byte.SIZE));
        int readPosition = 0;
        while (readPosition < treeBytes.capacity()) {
            // A single read may return fewer bytes than asked for, so reading continues until the
            // buffer is full.
            readPosition += in.read(treeBytes.array(), readPosition, treeBytes.capacity() - readPosition);
        }

        // Copy into an array-backed DoubleBuffer so that sub-trees can wrap the same array.
        final DoubleBuffer treeBuffer = treeBytes.asDoubleBuffer();
        // getPartialTree calls array(), which a double view over a byte buffer does not support.
        final double[] treeDoubles = new double[treeBuffer.remaining()];
        treeBuffer.get(treeDoubles);
        tree = DoubleBuffer.wrap(treeDoubles);
    }

    /**
     * Find the N nearest neighbours to a given point.
     *
     * @param position The origin point of the search.
     * @param amount The amount of matches to return.
     * @return Zero or more LatLng objects describing the coordinates of the nearest neighbouring points.
     * @throws IllegalArgumentException Thrown if either 'position' or 'amount' is incorrect.
     */
    public List<LatLng> findNearest(final LatLng position, final int amount) {
        if (position == null) throw new IllegalArgumentException("Position should not be null!");
        // amount becomes the NearestSet capacity, so it must be at least one.
        if (amount <= 0) throw new IllegalArgumentException("Amount must be greater than zero!");

        // Every write uses absolute puts, so the position stays 0, as the distance helpers expect.
        // For example, latitude 0 and longitude 90 give (0, 1, 0).
        final DoubleBuffer point = DoubleBuffer.allocate(DIMENSIONS);

        // Convert to Cartesian coordinates on the unit sphere so we can search on the sphere.
        point.put(0, Math.cos(Math.toRadians(position.latitude)) * Math.cos(Math.toRadians(position.longitude)));
        point.put(1, Math.cos(Math.toRadians(position.latitude)) * Math.sin(Math.toRadians(position.longitude)));
        point.put(2, Math.sin(Math.toRadians(position.latitude)));

        final NearestSet found = new NearestSet(amount, point);

        // The whole tree buffer at position 0 is the root node, and depth 0 splits on x.
        findNearest(found, 0, point, tree);

        // Convert the DoubleBuffer storage used in this KdTree to LatLng.
        final List<LatLng> nearest = new ArrayList<>(found.size());
        // A TreeSet iterates in ascending distance, so the list is nearest first.
        for (final Object element : found) {
            final DoubleBuffer match = (DoubleBuffer) element;
            // The stored degrees are returned as they are, not recomputed from x, y, z.
            final double latitude = match.get(match.position() + 3);
            final double longitude = match.get(match.position() + 4);
            nearest.add(new LatLng(latitude, longitude));
        }

        return nearest;
    }

    /**
     * The near branch is searched recursively and the far branch by looping. comparator.axis is
     * overwritten by the recursive calls, so it is valid only right after it is set at the top of
     * each pass.
     */
    private void findNearest(final NearestSet nearest, int depth, final DoubleBuffer currentPoint, DoubleBuffer node) {
        // Stop searching if we've reached an end-of-tree node.
        while (node != null) {
            // Determine which axis we're using for this recursion. We may need to compare the first, second or third element.
            final int axis = depth % DIMENSIONS;

            // Compare along the current axis.
            comparator.axis = axis;

            // Determine which branch we should traverse first in this search.
            final int leftIndex = (int) node.get(node.position() + 5);
            final int rightIndex = (int) node.get(node.position() + 6);
            final DoubleBuffer firstLevel;
            final DoubleBuffer lastLevel;
            // A query below the node on this axis goes left first. Ties go right first.
            if (comparator.compareAxis(currentPoint, node) < 0) {
                firstLevel = getPartialTree(leftIndex);
                lastLevel = getPartialTree(rightIndex);
            } else {
                firstLevel = getPartialTree(rightIndex);
                lastLevel = getPartialTree(leftIndex);
            }

            // Search the first level.
            depth++;
            // A missing child is null and ends that call at once.
            findNearest(nearest, depth, currentPoint, firstLevel);

            // If we found less points than is needed or the current node is nearer to us than the farthest point in the nearest set,
            // replace it with the current node.
            if (!(nearest.size() >= nearest.capacity)
                    || distanceBetween(currentPoint, node) < distanceBetween(currentPoint, (DoubleBuffer) nearest.last())) {
                // Both distances are squared, so no square root is needed to rank them.
                nearest.addBounded(node);
            }

            // If we still need more points, or if the distance towards the next splitting plane is less than the furthest
            // point in the nearest set, search the other branch too.
            if (!(nearest.size() >= nearest.capacity)
                    || singleAxisDistanceBetween(currentPoint, node, axis) < distanceBetween(currentPoint, (DoubleBuffer) nearest.last())) {
                // The plane distance is also squared, so it compares directly with the squared
                // chord. depth was already incremented, so the far child is searched one level
                // deeper.
                node = lastLevel;
            } else {
                // The far side cannot hold anything nearer than the farthest kept point, so it is
                // pruned.
                return;
            }
        }
    }

    /**
     * Retrieves a sub-tree from the internal binary tree representation.
     * @param index An index describing a node in the tree.
     * @return A KdTree node or NULL if the given index is NULL_NODE.
     */
    private DoubleBuffer getPartialTree(final int index) {
        // -1 marks a missing child. Indices come from doubles truncated by the cast.
        if (index == NULL_NODE) {
            return null;
        }
        final double[] allValues = tree.array();
        // The view runs from the node to the end of the array, so relative offsets 0-6 address
        // this node. For example, index 3 gives position 21 and limit array.length.
        final int partialSize = allValues.length - (index * VALUES_PER_NODE);
        return DoubleBuffer.wrap(allValues, index * VALUES_PER_NODE, partialSize);
    }

    /**
     * This is the squared straight-line (chord) distance. On the unit sphere it grows with
     * great-circle distance, so nearest-first order is the same. For example, (1,0,0) and (0,1,0)
     * give 2.
     */
    private static double distanceBetween(final DoubleBuffer lhs, final DoubleBuffer rhs) {
        final double horizontalDiff = lhs.get(lhs.position()) - rhs.get(rhs.position());
        final double verticalDiff = lhs.get(lhs.position() + 1) - rhs.get(rhs.position() + 1);
        final double depthDiff =  lhs.get(lhs.position() + 2) - rhs.get(rhs.position() + 2);
        return horizontalDiff * horizontalDiff
                + verticalDiff * verticalDiff
                + depthDiff * depthDiff;
    }

    /**
     * This is the squared distance from the query to this node's splitting plane on the given
     * axis.
     */
    private static double singleAxisDistanceBetween(final DoubleBuffer lhs, final DoubleBuffer rhs, final int axis) {
        final double diff = lhs.get(lhs.position() + axis) - rhs.get(axis + rhs.position());
        return diff * diff;
    }

    private static final class AxisComparator implements Comparator {
        /**
         * This selects offset 0, 1 or 2 of a node and must be set before compareAxis is called.
         */
        private int axis;

        @Override
        public int compare(final Object lhs, final Object rhs) {
            return compareAxis((DoubleBuffer) lhs, (DoubleBuffer) rhs);
        }

        public int compareAxis(final DoubleBuffer lhs, final DoubleBuffer rhs) {
            return Double.compare(lhs.get(axis + lhs.position()), rhs.get(axis + rhs.position()));
        }
    }

    // Bounded set holding points which are ordered by the distance to the origin point; only the nearest ones are kept.
    // The ordering is implemented such that it is compatible with TreeSets equality.
    private static final class NearestSet extends TreeSet {
        private final int capacity;

        NearestSet(final int capacity, final DoubleBuffer currentPoint) {
            // Two different nodes at equal distance compare as 1, so both are kept. A node equal
            // by DoubleBuffer content compares as 0, so the same node is not stored twice.
            super(new Comparator() {
                @Override
                public int compare(final Object lhs, final Object rhs) {
                    final DoubleBuffer lhsBuffer = (DoubleBuffer) lhs;
                    final DoubleBuffer rhsBuffer = (DoubleBuffer) rhs;
                    final int cmp = Double.compare(distanceBetween(currentPoint, lhsBuffer), distanceBetween(currentPoint, rhsBuffer));
                    if (cmp == 0) {
                        if (lhsBuffer.equals(rhsBuffer)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return cmp;
                    }
                }
            });

            this.capacity = capacity;
        }

        @Override
        public boolean add(Object e) {
            // Every add goes through the bound, so size never stays above capacity.
            return addBounded((DoubleBuffer) e);
        }

        /**
         * This adds first and then drops the farthest point. The result reports only the add, so
         * it is true even when the new point is evicted at once.
         */
        public boolean addBounded(final DoubleBuffer point) {
            final boolean change = super.add(point);
            if (size() > capacity) {
                pollLast();
            }
            return change;
        }
    }
}
