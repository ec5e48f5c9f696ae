/*
 * Checks the counter from StepCounter.getInstance: after reset and setValues, getCurrentValue
 * follows the list one advanceIndex at a time and gives -1 past its end; a new setValues starts
 * over, and setDelay(3) reads back as 15.
 */
package app.socket;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StepCounterTest {

    @Test
    public void walksTheQuestionIdsAndAllowsFiveBatonQuestionsPerGroup() {
        StepCounter counter = StepCounter.getInstance();
        counter.reset();
        counter.setValues(asList(7, 3));
        assertEquals(7, counter.getCurrentValue());
        counter.advanceIndex();
        assertEquals(3, counter.getCurrentValue());
        counter.advanceIndex();
        assertEquals(-1, counter.getCurrentValue());
        counter.setValues(asList(9));
        assertEquals(9, counter.getCurrentValue());
        counter.setDelay(3);
        assertEquals(15, counter.getDelay());
    }
}
