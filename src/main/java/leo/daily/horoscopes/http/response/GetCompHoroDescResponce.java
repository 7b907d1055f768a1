package leo.daily.horoscopes.http.response;

import java.io.Serializable;

/** The server's answer {"horoDesc": "..."}; Serializable so that Cache can keep it. */
public class GetCompHoroDescResponce implements Serializable {
	/**
	 * The name must match the JSON key for Gson. The class has no serialVersionUID, so changing it
	 * can make saved files unreadable, and Cache then answers null.
	 */
	public String horoDesc;
}
