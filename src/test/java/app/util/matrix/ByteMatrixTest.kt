/*
 * Checks that ByteMatrix keeps only the low byte of a value and prints blanks for cells other than
 * 0 and 1.
 */
package app.util.matrix

import org.junit.Assert.assertEquals
import org.junit.Test

class ByteMatrixTest {

    @Test
    fun printsRowsWithBlanksForCellsOutsideZeroAndOne() {
        val matrix = ByteMatrix(3, 2)
        matrix.set(0, 0, 1)
        matrix.set(2, 0, 2)
        matrix.setFlag(0, 1, true)
        matrix.set(1, 1, 257) // keeps the low byte: 1
        matrix.set(2, 1, 255)
        assertEquals(-1, matrix.get(2, 1).toInt())
        // Row 0 is 1, an unset 0, then 2 as a blank; row 1 is 1, 1, then -1 as a blank.
        assertEquals(" 1 0  \n 1 1  \n", matrix.toString())
    }
}
