/*
 * Holds one image layer with its offset x, y and a layer id, and links to a left and right
 * neighbour through LinkedNode so nodes can be chained. The image is either passed in directly or
 * decoded from encoded bytes.
 */
package unnamed;

import core.LinkedNode;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SpriteNode implements LinkedNode
{
	public Image image;
	public int x;
	public int y;
	public int layer;

	private SpriteNode left;
	private SpriteNode right;

	public SpriteNode()
	{
	}

	public SpriteNode(final byte[] array, final int x, final int y, final int layer)
	{
		// If decoding throws, the trace is printed and the node is left without an image.
		try
		{
			this.x = x;
			this.y = y;
			this.layer = layer;
			// A null array leaves image null while x, y and layer are still set.
			if (array != null)
			{
				this.image = Image.createImage(new DataInputStream(new ByteArrayInputStream(array)));
			}
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
		}
	}

	public SpriteNode(final Image image, final int x, final int y, final int layer)
	{
		this.image = image;
		this.x = x;
		this.y = y;
		this.layer = layer;
	}

	@Override
	public LinkedNode getLeft()
	{
		return this.left;
	}

	@Override
	public void setLeft(final LinkedNode left)
	{
		// Passing a LinkedNode of another class throws ClassCastException; null is stored as is.
		this.left = (SpriteNode)left;
	}

	@Override
	public LinkedNode getRight()
	{
		return this.right;
	}

	@Override
	public void setRight(final LinkedNode right)
	{
		this.right = (SpriteNode)right;
	}

	@Override
	public int compareTo(final LinkedNode linkedNode)
	{
		// Every pair of nodes compares as equal.
		return 0;
	}
}
