/*
 * A flow node for one concrete action, holding the action's JSON payload and an operation type
 * that sets its display name. Inside a Step, its index, and with it its name and JSON key, is
 * derived from the step's index and its place in the step's contains list. The two converter
 * methods map the same 22 types and key strings in opposite directions; Flow.parseJSON applies
 * convertJsonFieldToType to the payload's first key.
 */
package ink.ei.assistant.dao.ppid;

import org.json.JSONObject;

public class Operation extends Flow{
    /**
     * Written as "obj"; its first key is read back as the operation type.
     */
    private JSONObject json;

    /**
     * The owning step, set by parseJSON; when present it drives getIndex.
     */
    private Step step;

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public Operation() {
        setType(FlowType.OPERATION);
    }

    public Step getStep() {
        return step;
    }

    public void setStep(Step step) {
        this.step = step;
    }

    @Override
    public String getIndex() {
        return getStep() == null || getStep().getContains() == null ? super.getIndex() :
                getStep().getIndex() + "." + (getStep().getContains().indexOf(this) + 1);
    }

    @Override
    public String getName() {
        return (name == null ? "操作" : name) + getIndex();
    }

    private OperationType operationType;

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        // A null type is ignored, so the previous type and name stay as they were. Any other type
        // replaces the display name, overwriting a name set earlier.
        if (operationType != null) {
            this.operationType = operationType;
            switch (operationType) {
                case CLICK:
                    setName("点击");
                    break;
                case SLEEP:
                    setName("休眠等待");
                    break;
                case API_CALL:
                    setName("API调用");
                    break;
                case APP_JUMP:
                    setName("APP跳转");
                    break;
                case KEYBOARD:
                    setName("键盘操作");
                    break;
                case PAGE_JUMP:
                    setName("页面跳转");
                    break;
                case INPUT_TEXT:
                    setName("文本输入");
                    break;
                case EXTRACT_TEXT:
                    setName("文本提取");
                    break;
                case SCRIPT_IMPORT:
                    setName("脚本导入");
                    break;
                case TEXT_LOCATION:
                    setName("文字定位");
                    break;
                case SLIDE:
                    setName("方向滑动");
                    break;
                case IMAGE_LOCATION:
                    setName("图像定位");
                    break;
                case COORDS_LOCATION:
                    setName("坐标定位");
                    break;
                case SCROLL:
                    setName("滚动页面");
                    break;
                case PUT_MEDIA:
                    setName("媒体输入");
                    break;
                case SCREENSHOT:
                    setName("截图");
                    break;
                case SET_VERIFY:
                    setName("设置验收");
                    break;
                case TIP:
                    setName("提示操作");
                    break;
                case OPER:
                    setName("运算操作");
                    break;
                case AT:
                    setName("@操作");
                    break;
                case CLIP:
                    setName("剪贴板");
                    break;
                case INVITATION:
                    setName("群邀请");
                    break;
            }
        }
    }

    public String convertTypeToJsonField() {
        // Maps the type to its payload key. A null operationType throws NullPointerException at
        // the enum switch, and the default branch returns an empty string.
        switch (operationType) {
            case CLICK:
                return "ck";
            case SLIDE:
                return "se";
            case SCROLL:
                return "rl";
            case IMAGE_LOCATION:
                return "mlc";
            case TEXT_LOCATION:
                return "tlc";
            case COORDS_LOCATION:
                return "mm";
            case PAGE_JUMP:
                return "go";
            case APP_JUMP:
                return "url";
            case INPUT_TEXT:
                return "pu";
            case SLEEP:
                return "sp";
            case EXTRACT_TEXT:
                return "ext_txt";
            case SCRIPT_IMPORT:
                return "goto";
            case KEYBOARD:
                return "kb";
            case PUT_MEDIA:
                return "put_med";
            case API_CALL:
                return "api";
            case SCREENSHOT:
                return "cut_page";
            case SET_VERIFY:
                return "vaild_set";
            case TIP:
                return "tip";
            case OPER:
                return "oper";
            case AT:
                return "at";
            case CLIP:
                return "clip";
            case INVITATION:
                return "invitation";
            default:
                return "";
        }
    }

    public OperationType convertJsonFieldToType(String jsonField) {
        // Unknown keys return null, and a null argument throws NullPointerException because
        // switching on a null String does.
        switch (jsonField){
            case "ck":
                return OperationType.CLICK;
            case "se":
                return OperationType.SLIDE;
            case "rl":
                return OperationType.SCROLL;
            case "mlc":
                return OperationType.IMAGE_LOCATION;
            case "tlc":
                return OperationType.TEXT_LOCATION;
            case "mm":
                return OperationType.COORDS_LOCATION;
            case "go":
                return OperationType.PAGE_JUMP;
            case "url":
                return OperationType.APP_JUMP;
            case "pu":
                return OperationType.INPUT_TEXT;
            case "sp":
                return OperationType.SLEEP;
            case "ext_txt":
                return OperationType.EXTRACT_TEXT;
            case "goto":
                return OperationType.SCRIPT_IMPORT;
            case "kb":
                return OperationType.KEYBOARD;
            case "put_med":
                return OperationType.PUT_MEDIA;
            case "api":
                return OperationType.API_CALL;
            case "cut_page":
                return OperationType.SCREENSHOT;
            case "vaild_set":
                return OperationType.SET_VERIFY;
            case "tip":
                return OperationType.TIP;
            case "oper":
                return OperationType.OPER;
            case "at":
                return OperationType.AT;
            case "clip":
                return OperationType.CLIP;
            case "invitation":
                return OperationType.INVITATION;
        }
        return null;
    }

    public enum OperationType {
        CLICK,
        SLIDE,
        SCROLL,
        IMAGE_LOCATION,
        TEXT_LOCATION,
        COORDS_LOCATION,
        PAGE_JUMP,
        APP_JUMP,
        SCRIPT_IMPORT,
        SLEEP,
        INPUT_TEXT,
        EXTRACT_TEXT,
        KEYBOARD,
        API_CALL,
        PUT_MEDIA,
        SCREENSHOT,
        SET_VERIFY,
        TIP,
        OPER,
        AT,
        CLIP,
        INVITATION
    }
}
