// Stand-in for comScore's full streaming tag: this project only creates one.
package com.comscore.streaming;

public class StreamingAnalytics {
}
