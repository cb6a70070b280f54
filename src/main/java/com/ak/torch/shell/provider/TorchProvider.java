package com.ak.torch.shell.provider;

import android.support.v4.content.FileProvider;

/**
 * The torch SDK's file provider (authority {@code <package>.torchadsdkprovider}): hands downloaded
 * APKs to the package installer. Its paths are in res/xml/torch_file_paths.xml.
 */
public class TorchProvider extends FileProvider {
}
