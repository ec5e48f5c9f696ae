/*
 * Singleton cursor over a list of integers with a separate step counter and a delay. setValues
 * copies the given list and rewinds index to 0; advanceIndex moves through it, and getCurrentValue
 * returns -1 once index reaches the end, including for an empty list. reset restores step 1, index
 * 0, delay 0 and an empty list.
 */
package app.socket;

import java.util.ArrayList;
import java.util.List;

public class StepCounter {
    private int step = 1;
    private int index = 0;
    private List<Integer> values = new ArrayList<>();
    private int delay = 0;

    public static class SingletonHolder {
        public final static StepCounter INSTANCE = new StepCounter();

        public static StepCounter getInstance() {
            return INSTANCE;
        }
    }

    public static StepCounter getInstance() {
        return SingletonHolder.getInstance();
    }

    private StepCounter() {
    }

    public void advanceIndex() {
        index++;
    }

    public void advanceStep(){
        step++;
    }

    public int getIndex() {
        return index;
    }

    public int getCurrentValue() {
        if (index >= values.size()) {
            return -1;
        }
        return values.get(index);
    }

    public int getStep() {
        return step;
    }

    public int getDelay() {
        return delay;
    }

    public void reset(){
        step = 1;
        index = 0;
        delay = 0;
        values.clear();
    }

    public void setValues(List<Integer> values) {
        this.index = 0;
        this.values.clear();
        this.values.addAll(values);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDelay(int delay) {
        // The stored delay is five times the argument, e.g. setDelay(3) makes getDelay return 15.
        this.delay = delay*5;
    }
}
