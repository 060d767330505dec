package com.obsatro.concord.tracking.geometry;

import java.util.Collection;
import java.util.List;

/**
 * Binary tree of segment bounding boxes for bounding box selection.
 *
 * @param <T> Coordinate type
 */
public final class SegmentTree<T> {
    /**
     * Return double coordinates.
     *
     * @param <T> Coordinate type
     */
    public interface DoubleCoordinates<T> {
        /**
         * Return the 'x' double value.
         *
         * @param data Data
         * @return 'x' coordinate
         */
        double x(T data);

        /**
         * Return the 'y' double value.
         *
         * @param data Data
         * @return 'y' coordinate
         */
        double y(T data);
    }

    /**
     * Array index of the first leaf; leaf i holds the box of segment i, from point i to point i +
     * 1.
     */
    private final int leafOffset;
    /**
     * Heap layout: the children of array index k are 2k + 1 and 2k + 2. query takes 1-based node
     * numbers, so node n is stored at n - 1 and has children 2n and 2n + 1.
     */
    private final Rect2[] nodes;
    private final List<? extends T> items;

    /**
     * Construct it with the specified coordinates and index to look up values in the tree.
     *
     * @param coordinates Coordinate data
     * @param mapper      Accessor
     */
    public SegmentTree(List<? extends T> coordinates, DoubleCoordinates<? super T> mapper) {
        if (coordinates.size() > 1) {
            final int segmentCount = coordinates.size() - 1;
            int internalNodeCount = 1;
            // Smallest power of two not below the segment count: 5 segments give 8, 8 give 8, 1
            // gives 1.
            while (internalNodeCount < segmentCount) {
                internalNodeCount *= 2;
            }
            leafOffset = internalNodeCount - 1;
            // Inner nodes plus one leaf per segment; padding leaves past the end are not allocated
            // and read as null. E.g. 6 points: 5 segments, leafOffset 7, length 12.
            nodes = new Rect2[internalNodeCount + segmentCount - 1];
            build(coordinates, mapper, nodes, leafOffset);
        } else {
            // Fewer than two points means no segment, so every query finds nothing.
            leafOffset = 0;
            nodes = new Rect2[0];
        }
        items = coordinates;
    }

    /**
     * Build the index in the pre-allocated nodes.
     *
     * @param coordinates Coordinate data
     * @param mapper      Accessor
     * @param nodes       Destination
     * @param leafOffset  Offset of leafs in nodes
     * @param <T>         Coordinate type
     */
    private static <T> void build(List<? extends T> coordinates, DoubleCoordinates<? super T> mapper, Rect2[] nodes, int leafOffset) {
        // put segments in tree
        for (int i = 0; i < coordinates.size() - 1; i++) {
            T if1 = coordinates.get(i);
            T if2 = coordinates.get(i + 1);
            Rect2 segment = Rect2.of(mapper.x(if1), mapper.y(if1), mapper.x(if2), mapper.y(if2));
            nodes[leafOffset + i] = segment;
        }
        // pull up the bounding boxes
        int offset;
        // Starts at the padded leaf level and halves up to the root; an inner node covering only
        // padding stays null.
        int count = leafOffset + 1;
        while (count > 1) {
            offset = count - 1;
            final int prevCount = count / 2;
            int newOffset = prevCount - 1;
            for (int i = 0; i < prevCount; i++) {
                int leftChild = 2 * i + offset;
                int rightChild = leftChild + 1;
                Rect2 left = nodeAt(nodes, leftChild);
                Rect2 right = nodeAt(nodes, rightChild);
                Rect2 target;
                if (left == null) {
                    target = right;
                } else if (right == null) {
                    target = left;
                } else {
                    target = Rect2.of(Math.min(left.minX, right.minX),
                            Math.min(left.minY, right.minY),
                            Math.max(left.maxX, right.maxX),
                            Math.max(left.maxY, right.maxY));
                }
                nodes[newOffset] = target;
                newOffset++;
            }
            count = prevCount;
        }
    }

    /**
     * Look for the rectangles in this tree that intersect with a rectangle.
     *
     * @param node           Node to query
     * @param rect           Rectangle to query
     * @param inclusionLimit Area limit to add items without further checks
     * @param destination    Resulting item collection
     */
    public void query(int node, Rect2 rect, Rect2 inclusionLimit, Collection<? super T> destination) {
        // The root is node 1. A null rect matches nothing; inclusionLimit must be non-null once a
        // box lies fully inside rect.
        while (true) {
            final Rect2 ownBox = nodeAt(nodes, node - 1);
            if (!intersects(rect, ownBox)) {
                return;
            }
            if (node > leafOffset) {
                addLeaf(node, destination);
                return;
            }
            // When the box lies fully inside rect, every segment below matches, so the descent
            // needs no further intersection tests.
            if (rect != null && ownBox != null &&
                    rect.minX <= ownBox.minX &&
                    rect.minY <= ownBox.minY &&
                    rect.maxX >= ownBox.maxX &&
                    rect.maxY >= ownBox.maxY) {
                // A box below the limit on both axes contributes only its first and last point;
                // interior points are dropped.
                if (RectCompare.isSmallerThan(ownBox, inclusionLimit)) {
                    addRange(node, destination);
                    return;
                }
                queryNode(node * 2, inclusionLimit, destination);
                queryNode(node * 2 + 1, inclusionLimit, destination);
                return;
            }
            // The left child is handled by recursion and the right child by the loop, so only left
            // descents use stack.
            query(node * 2, rect, inclusionLimit, destination);
            node = node * 2 + 1;
        }
    }

    /**
     * Look for the rectangles below current position intersecting in this tree that intersect
     * with a rectangle.
     *
     * @param node           Node to query
     * @param inclusionLimit Area limit to add items without further checks
     * @param destination    Resulting item collection
     */
    private void queryNode(int node, Rect2 inclusionLimit, Collection<? super T> destination) {
        while (true) {
            final Rect2 ownBox = nodeAt(nodes, node - 1);
            if (ownBox == null) {
                return;
            }
            if (node > leafOffset) {
                addLeaf(node, destination);
                return;
            }
            if (RectCompare.isSmallerThan(ownBox, inclusionLimit)) {
                addRange(node, destination);
                return;
            }
            queryNode(node * 2, inclusionLimit, destination);
            node = node * 2 + 1;
        }
    }

    /**
     * Add indices in a range described by the node.
     *
     * @param node        Node
     * @param destination Result collection
     */
    private void addRange(int node, Collection<? super T> destination) {
        // find first and last index of the leaf nodes
        int firstNode = node;
        // Doubling node and node + 1 until past the inner levels gives the leftmost leaf and one
        // past the rightmost leaf.
        int lastNode = node + 1;
        while (firstNode <= leafOffset) {
            firstNode *= 2;
            lastNode *= 2;
        }
        firstNode--;
        lastNode--;

        int firstSegment = firstNode - leafOffset;
        // Clamping keeps padding out; one past the last segment is the index of its end point.
        // E.g. leafOffset 7, length 12: node 3 gives points 4 and 5.
        int lastSegment = Math.min(lastNode, nodes.length) - leafOffset;

        T first = items.get(firstSegment);
        T last = items.get(lastSegment);

        destination.add(first);
        destination.add(last);
    }

    /**
     * Add index of leaf.
     *
     * @param leaf        Leaf node index
     * @param destination Result collection
     */
    private void addLeaf(int leaf, Collection<? super T> destination) {
        // Adjacent segments share endpoints, so a List destination can receive the same point
        // twice.
        int node = leaf - 1;
        int segment = node - leafOffset;

        T first = items.get(segment);
        T last = items.get(segment + 1);

        destination.add(first);
        destination.add(last);
    }

    /**
     * Whether two rectangles intersect.
     *
     * @param first  First rectangle
     * @param second Second rectangle
     * @return True if the rectangles intersect
     */
    private static boolean intersects(Rect2 first, Rect2 second) {
        if (first == null || second == null) return false;
        return first.minX <= second.maxX && second.minX <= first.maxX &&
                first.minY <= second.maxY && second.minY <= first.maxY;
    }

    /**
     * Find the node at an index.
     *
     * @param nodes Nodes array
     * @param index Index
     * @return Node if the index is within the boundaries of the array, null otherwise
     */
    private static Rect2 nodeAt(Rect2[] nodes, int index) {
        // Indices past the end stand for unallocated padding leaves.
        if (index < nodes.length) {
            return nodes[index];
        }
        return null;
    }
}
