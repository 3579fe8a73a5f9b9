/*
 * Builds and caches one Zobrist hash table per board size, holding three random 64-bit codes per
 * intersection (empty, black, white) stored side by side. getInstance hands out the shared
 * generator for a size. getHashCode looks up the code for an intersection and its contents, and
 * getEmptyBoardHash gives the starting hash of a board with every intersection empty.
 */
package net.ixrovex.msproj;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/*
* Class for calculations of board hash according to Zobrist hashing
* */
public class ZobristHashGenerator
{
    /**
     * Keyed by board size; a generator is built on the first request for its size and reused after
     * that, so all callers with that size see the same random codes.
     */
    private static final Map<Integer, ZobristHashGenerator> zhgMap = new HashMap<>();

	private long emptyBoardHash;

	private long[] randomBitFields;

    private ZobristHashGenerator(int boardSize)
    {
        // Creating random bit fields
        int nRandomFields = 3*boardSize*boardSize;
        SecureRandom secureRandom = new SecureRandom();
        randomBitFields = new long[nRandomFields];
        byte[] nextBytes = new byte[8];
        for (int i = 0;i < nRandomFields; i++)
        {
            secureRandom.nextBytes(nextBytes);
            // Eight bytes read as a two's-complement BigInteger fit a long exactly, so each entry
            // is a full random 64-bit value, sign included.
            randomBitFields[i] = new BigInteger(nextBytes).longValue();
        }
        // calculating sum (bitwise addition by mudulo 2) of random bit fields
        emptyBoardHash = 0;
        // Only every third entry, the empty-intersection code, is folded in; for a 2x2 board that
        // is entries 0, 3, 6 and 9.
        for (int i = 0; i < randomBitFields.length/3; i++)
        {
            emptyBoardHash ^= randomBitFields[i*3];
        }
    }

    public static ZobristHashGenerator getInstance(int boardSize)
    {
        if(!zhgMap.containsKey(boardSize))
        {
            ZobristHashGenerator zobHashGen = new ZobristHashGenerator(boardSize);
            zhgMap.put(boardSize,zobHashGen);
        }
        return zhgMap.get(boardSize);
    }

	public long getEmptyBoardHash() {
		return emptyBoardHash;
	}
	
	/**
	 * index is a flat intersection index; for index 5, empty maps to entry 15, black to 16 and
	 * white to 17.
	 */
	public long getHashCode(int index, char stoneType) {
		switch(stoneType) {
		case GameBoard.EMPTY_INTERSECTION:
			return randomBitFields[index*3];
		case GameBoard.BLACK_STONE:
			return randomBitFields[index*3+1];
		case GameBoard.WHITE_STONE:
			return randomBitFields[index*3+2];
		default:
			throw new IllegalArgumentException("No hash code for stone type: "+stoneType);
		}
	}
}
