package core;

/**
 * A node with a left and a right neighbour that can be ordered against another node.
 */
public interface LinkedNode {
	LinkedNode getLeft();

	void setLeft(LinkedNode left);

	LinkedNode getRight();

	void setRight(LinkedNode right);

	int compareTo(LinkedNode other);
}
