/*
 * Ordered store of rounds. getRound returns null for an index at or past the end instead of
 * throwing; a negative index still throws.
 */
package com.bravaren.template;

import java.util.ArrayList;
import java.util.List;

public class Rounds {
    private List<BaseRound> items = new ArrayList<BaseRound>();

    public Rounds() {
    }

    public void addRound(BaseRound round) {
        items.add(round);
    }

    public BaseRound getRound(int index) {
        return index < items.size() ? items.get(index) : null;
    }
}
