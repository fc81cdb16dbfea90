package app.update.model;

import java.io.Serializable;

public class InfoRecord implements Serializable{
	public String name;
    public String version;
    public String path;
    public String remark;
    public String url;
}
