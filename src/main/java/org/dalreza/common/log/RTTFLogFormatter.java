/*
 * Formats each log record as one line: its time, the logger name, then the formatted message.
 */
package org.dalreza.common.log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class RTTFLogFormatter extends Formatter
{
  public String format(LogRecord log)
  {
    StringBuilder logRow = new StringBuilder();

    // A fresh calendar in the default time zone and locale turns the record's epoch milliseconds
    // into date fields.
    GregorianCalendar gregCal = new GregorianCalendar();
    gregCal.setTimeInMillis(log.getMillis());

    logRow.append(gregCal.get(Calendar.YEAR));
    logRow.append("-");
    // Calendar months count from zero, so one is added; month and day are not zero-padded, e.g.
    // March 5 gives 3-5.
    logRow.append((gregCal.get(Calendar.MONTH) + 1));
    logRow.append("-");
    logRow.append(gregCal.get(Calendar.DAY_OF_MONTH));
    logRow.append("-");
    int hours = gregCal.get(Calendar.HOUR_OF_DAY);
    // Hours, minutes and seconds are padded to two digits, e.g. 7 becomes 07.
    if (hours > 9)
        logRow.append(hours);
    else
    {
        logRow.append("0");
        logRow.append(hours);
    }
    logRow.append(":");

    int minute = gregCal.get(Calendar.MINUTE);
    if (minute > 9)
        logRow.append(minute);
    else
    {
        logRow.append("0");
        logRow.append(minute);
    }
    logRow.append(":");

    int second = gregCal.get(Calendar.SECOND);
    if (second > 9)
        logRow.append(second);
    else
    {
        logRow.append("0");
        logRow.append(second);
    }
    logRow.append(":");

    logRow.append(" ");
    logRow.append(log.getLoggerName());
    logRow.append("-> ");
    logRow.append(formatMessage(log));
    logRow.append("\n");
    return logRow.toString();
  }
}
