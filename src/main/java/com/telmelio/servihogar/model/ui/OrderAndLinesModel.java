/*
 * Extends the order model with its order lines, converting each line record into an OrderLineModel
 * during construction. The lines list is created before the null check, so it is empty rather than
 * null when the record has no lines. Lines whose name is null or empty are dropped.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.OrderAndLinesResultRecord;
import com.telmelio.servihogar.model.OrderLineResultRecord;

import java.util.ArrayList;
import java.util.List;

public class OrderAndLinesModel extends OrderModel {

    private List<OrderLineModel> lines;

    public OrderAndLinesModel(OrderAndLinesResultRecord record) {
        super(record);
        lines = new ArrayList<OrderLineModel>();
        if (record.getOrder_lines() != null) {
            for (int i = 0; i < record.getOrder_lines().length; i += 1) {
                OrderLineResultRecord line = record.getOrder_lines()[i];
                // Comparing with "" only matches the empty string, so a name made of spaces is
                // kept. A null element in the array throws NullPointerException at getName.
                if (line.getName() != null && !line.getName().equalsIgnoreCase("")) {
                    lines.add(new OrderLineModel(line));
                }
            }
        }
    }

    public List<OrderLineModel> getLines() {
        return lines;
    }

    public void setLines(List<OrderLineModel> lines) {
        this.lines = lines;
    }
}
