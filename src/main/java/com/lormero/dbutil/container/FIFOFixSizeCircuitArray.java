/*
 * Fixed-capacity ring buffer in which head is the next slot to write and tail is the oldest
 * element. Once the buffer is full, add overwrites the oldest element and returns it. remove takes
 * from tail, and the iterator walks from tail over the current size.
 */
package com.lormero.dbutil.container;

import java.util.ArrayList;
import java.util.Iterator;

public class FIFOFixSizeCircuitArray<E> implements Iterable<E> {

	private ArrayList<E> data = null;

	private int head = 0;
	private int tail = 0;
	private int maxSize = 10;
	private int size = 0;

	@Override
	public Iterator<E> iterator() {
		return new Iterator<E>() {
			private int cPoint = tail;
			private int csize = size;

			@Override
			public boolean hasNext() {
				// hasNext counts the remaining elements down, so it must be called exactly once
				// before each next.
				if (cPoint == head && csize == 0) {
					return false;
				}
				csize--;
				return true;
			}

			@Override
			public E next() {
				E e = data.get(cPoint);
				cPoint = moveon(cPoint);
				return e;
			}

			@Override
			public void remove() {

			}

		};
	}

	public FIFOFixSizeCircuitArray(int _size) {
		data = new ArrayList<E>(_size);
		maxSize = _size;
	}

	private int moveon(int cp) {
		if (cp >= maxSize - 1) {
			cp = 0;
		} else {
			cp++;
		}
		return cp;
	}

	private void headMoveon() {
		if (head >= maxSize - 1) {
			head = 0;
		} else {
			head++;
		}
	}

	private void tailMoveon() {
		if (tail >= maxSize - 1) {
			tail = 0;
		} else {
			tail++;
		}
	}

	public synchronized E remove() {
		E re = null;
		if (size > 0) {
			re = data.get(tail);
			tailMoveon();
			size--;
		} 
		return re;
	}

	public synchronized E add(E ele) {
		E rele = null;
		if (data.size() < maxSize) {
			data.add(ele);
			headMoveon();
			size++;
		} else {
			// With capacity 3 holding a, b and c, adding d returns a, moves tail to slot 1 and
			// writes d into slot 0.
			if (size == maxSize) {
				rele = data.get(tail);
				tailMoveon();
			} else {
				size++;
			}
			data.set(head, ele);
			headMoveon();
		}
		return rele;
	}

	public int size() {
		return size;
	}

	/**
	 * 获取head向后指定个数元素的位置
	 * */
	public int getCircuitPosition(int backNum) {
		// After that add, with capacity 3 and head 1, backNum 0 gives slot 0 (d) and backNum 1
		// gives slot 2 (c).
		return (head + maxSize - backNum - 1) % maxSize;
	}
}
