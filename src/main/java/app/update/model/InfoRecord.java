/*
 * Serializable holder of five public string fields, with no behaviour.
 */
package app.update.model;

import java.io.Serializable;

public class InfoRecord implements Serializable{
	public String title;
    public String summary;
    public String thumb;
    public String msgType;
    public String url;
}
