/*
 * Central dispatcher that maps integer command codes to the singleton handler owning them and
 * returns whatever that handler returns. Code 8004 builds an InstalledActivity directly. Any
 * unlisted code yields null, so callers must treat null as no result.
 */
package com.bytedance.bdtracker;

/**
 * 分发工具
 */
public class CommandRouter implements CommandHandler {

    @Override
    public final Object call(int command, Object... args) {
        Logger.debug("调用方法：" + command);
        // A new code must be added both here and in the target handler; a code routed to a handler
        // without a matching case also comes back as null.
        switch (command) {
            case 102006:
            case 102012:
                return MiscCommandHandler.getInstance().call(command, args);

            case 102007:
            case 102008:
            case 102009:
            case 102010:
            case 102011:
            case 102013:
            case 102014:
            case 102015:
            case 102016:
            case 102017:
            case 102018:
            case 102019:
                return TaskCommandHandler.getInstance().call(command, args);

            case 103001:
                return MiscCommandHandler.getInstance().call(command, args);

            case 104001:
            case 103002:
                return DownloadCommandHandler.getInstance().call(command, args);

            case 103003:
            case 103005:
            case 103006:
                return AdCommandHandler.getInstance().call(command, args);

            case 103004:
                return VideoCommandHandler.getInstance().call(command, args);

            case 8001:
            case 8002:
            case 8003:
                return DownloadCommandHandler.getInstance().call(command, args);

            case 8004:
                return new InstalledActivity();

            case 106001:
            case 106002:
            case 106003:
            case 106004:
                return MonitorCommandHandler.getInstance().call(command, args);

            default:
                break;
        }
        return null;
    }
}
