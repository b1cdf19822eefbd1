package com.zenreren.task.entity;

/** Posted when the task server accepted a "taskFinish" report: the task's reward can be claimed. */
public class XzTaskEventTaskProfit {
}
