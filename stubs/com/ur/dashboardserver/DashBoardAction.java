package com.ur.dashboardserver;

/**
 * Stand-in for an action of the host application's dashboard server. A typed line that begins
 * with the action's command words runs it.
 */
public interface DashBoardAction
{
    /**
     * The command words that select this action, e.g. "generate flight report".
     */
    String getCommand();

    /**
     * Runs the action with the rest of the typed line and returns the reply line.
     */
    String execute(String arguments);
}
