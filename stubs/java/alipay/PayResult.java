// Stand-in for Alipay's pay answer, from an SDK that no registry serves: parses an answer
// "resultStatus={…};result={…};memo={…}" for real.
package alipay;

public class PayResult {
    private String status;
    private String result;

    public PayResult(String answer) {
        for (String part : answer.split(";(?=\\w+=\\{)")) {
            int eq = part.indexOf("={");
            if (eq < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(eq + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                status = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
